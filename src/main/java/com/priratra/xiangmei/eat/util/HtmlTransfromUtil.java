/*
 * Prepares article HTML for a WebView whose images load later. getTransfromhtml rewrites a host
 * name, filterHtml sanitises the markup and swaps each remote image for a local placeholder while
 * collecting its URL into the caller's list, and appendHtml wraps the result in a page that links
 * a stylesheet from the app's assets. Once an image sits in ImageLoader's disk cache,
 * notifyImageChange finds its placeholder by the src_orc attribute and points it at the cached
 * file.
 */
package com.priratra.xiangmei.eat.util;

import android.text.TextUtils;
import android.webkit.WebView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class HtmlTransfromUtil {
	/**
	 * 隐藏图片转换
	 * 
	 * @param content
	 * @return
	 */
	public static String getTransfromhtml(String content, String title, String columnName, List<String> imgUrls) throws Exception {
		// replaceAll reads its first argument as a regular expression, so the dot matches any
		// character.
		content = content.replaceAll("content.example", "192.168.9.181");
		String html = filterHtml(content, imgUrls);
		return appendHtml(html, title);

	}

	/**
	 * 隐藏图片转换
	 * 
	 * @param content
	 * @return
	 */
	public static String filterHtml(String content, List<String> imgUrls) throws Exception {
		String cleaned = Jsoup.clean(content, Whitelist.relaxed().addAttributes(":all", "class"));
		Document document = Jsoup.parse(cleaned);
		Elements contents = document.getAllElements();
		// getAllElements returns a list fixed at this point, so removing an img from the document
		// does not shift the indexes still to visit.
		for (int i = 0; i < contents.size(); i++) {
			Element ele = contents.get(i);
			ele.removeAttr("style");
			if ("img".equals(ele.tagName())) {
				String imgUrl = ele.attr("src");
				// Sources not starting with http are removed from the page; imgUrls must be a
				// non-null list that accepts additions.
				if (!imgUrl.startsWith("http")) {
					ele.remove();
					continue;
				} else {
					imgUrls.add(imgUrl);
				}
				ele.attr("src", "file:///android_asset/mp_web_img.png");
				ele.attr("src_orc", imgUrl);
			}
			if ("h2".equals(ele.nodeName()) && ele.hasAttr("class")) {
				String strclass = ele.attr("class");
				if ("title".equals(strclass)) {
					ele.attr("class", "question-title");
				}
			}
		}
		return document.toString().replaceAll("<br/>", "");
	}

	/**
	 * @param source
	 *            来源
	 * @param title
	 *            文章标题
	 * @return
	 */
	public static String appendHtml(String source, String title) {
		String htmlPrefix = "<html><head>"
				+ "<meta http-equiv=Content-Type content=\"text/html;charset=utf-8\"> "
				+ "<meta name=\"viewport\" content=\"width=device-width,user-scalable=no\"> "
				+ "<link href=\"file:///android_asset/content_style.css\"  rel=\"stylesheet\"></head><body>";
		String hSatrt = "<div class=\"main-wrap content-wrap\"> " +
				"<div class=\"content-inner\"> <div class=\"question\"> <div class=\"answer\"> <div class=\"content\">";
		String htmlend = "</div> </div></div></div></div></body></html>";
		// The title is HTML-encoded and null prints the word null, while source goes in unencoded
		// and above the title.
		String htmlTitle = "<h2 class=\"question-title\">" + (title == null ? "null" : TextUtils.htmlEncode(title)) + "</h2>";
		String htmlSource = "<p style=\"color:#999999;font-size:16px;\">" + source + "</p>";
		return htmlPrefix + hSatrt + htmlSource + htmlTitle + htmlend;
	}

	/**
	 * 通知图片改变资源的位置
	 * 
	 */
	public static void notifyImageChange(WebView mWebView, String url) {

		String filePath = "file://" + ImageLoader.getInstance().getDiskCache().get(url).getAbsolutePath();
		// 作为 JS 字符串字面量嵌入前转义反斜杠和双引号
		String jsUrl = url.replace("\\", "\\\\").replace("\"", "\\\"");
		mWebView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"img\"); "
				+ "for(var i=0;i<objs.length;i++) " + " {" + "    var imgUrl = objs[i].getAttribute(\"src_orc\");"
				+ "    if(imgUrl==\"" + jsUrl + "\") { " + "objs[i].setAttribute(\"src\",\"" + filePath + "\");" + " }" + "}"
				+ "})()");
	}
}
