/*
 * Shows a list of message evaluations, each row with the author's round portrait, nickname,
 * content, an optional older content line and a formatted add time, and lets the user reply to any
 * row. Tapping a row's reply view opens a dialog at the bottom of the screen. Sending non-empty
 * text posts it with the row's ids and the current user's id, then reports the server's answer in
 * a toast. The list is held by reference and is replaced or shortened through setDatas and
 * removePosition, which both redraw the rows. setUserInfo has to be called before any reply is
 * sent, since the post reads the user id from it.
 */
package com.priratra.xiangmei.eat.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.xiangmei.eat.R;
import com.priratra.xiangmei.eat.model.MessageEvaluation;
import com.priratra.xiangmei.eat.model.UserInfo;
import com.priratra.xiangmei.eat.util.DateTimeUtil;
import com.priratra.xiangmei.eat.util.DateUtils;
import com.priratra.xiangmei.eat.util.DisplayImageOptionUtil;
import com.priratra.xiangmei.eat.util.LogUtil;
import com.priratra.xiangmei.eat.util.RequestUrlUtil;
import com.priratra.xiangmei.eat.util.WebRequestHelper;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class MessageEvaluationAdapter extends BaseAdapter {

    private static final String TAG = "MessageEvaluationAdapter";
    /**
     * Backing list; getCount treats null as empty, so the list shows no rows until data is set.
     */
    private ArrayList<MessageEvaluation> mDatas;
    private Context mContext;
    private LayoutInflater inflater;
    private UserInfo userInfo;

    public MessageEvaluationAdapter(ArrayList<MessageEvaluation> datas, Context context) {
        mDatas = datas;
        mContext = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(ArrayList<MessageEvaluation> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    /**
     * position must lie inside the list, otherwise ArrayList.remove throws
     * IndexOutOfBoundsException; the rows are redrawn right after the removal.
     */
    public void removePosition(int position) {
        mDatas.remove(position);
        notifyDataSetChanged();
    }

    /**
     * Stored for postEvaluate, which reads the user id when a reply is sent; drawing rows never
     * reads it.
     */
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public MessageEvaluation getItem(int i) {
        return mDatas == null ? null : mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so ids shift when rows are removed.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Row views are recycled: a new view is inflated and its children are cached in a
        // ViewHolder tag once, and a reused view gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.list_item_message_evaluation, null);
            viewHolder.mIcon = (ImageView) convertView.findViewById(R.id.img_item_icon);
            viewHolder.mNickName = (TextView) convertView.findViewById(R.id.txt_item_name);
            viewHolder.mReply = (TextView) convertView.findViewById(R.id.txt_reply);
            viewHolder.mDate = (TextView) convertView.findViewById(R.id.txt_item_date);
            viewHolder.mContent = (TextView) convertView.findViewById(R.id.txt_item_content);
            viewHolder.mOldContent = (TextView) convertView.findViewById(R.id.txt_item_old_content);
            viewHolder.mTitle = (TextView) convertView.findViewById(R.id.txt_item_article);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final MessageEvaluation model = getItem(i);
        ImageLoader.getInstance().displayImage(model.getPortrait(), viewHolder.mIcon,
                DisplayImageOptionUtil.getInstance().getRoundOptons());
        viewHolder.mNickName.setText(model.getNickname());
        viewHolder.mContent.setText(model.getContent_text());

        // GONE rather than INVISIBLE means a row without old content takes no space; the explicit
        // VISIBLE branch undoes an earlier GONE on a recycled row.
        if (TextUtils.isEmpty(model.getOld_content_text())){
            viewHolder.mOldContent.setVisibility(View.GONE);
        }else{
            viewHolder.mOldContent.setVisibility(View.VISIBLE);
        }

        viewHolder.mOldContent.setText(model.getOld_content_text());

        // A new listener is set on each bind, so a recycled row always replies to the model it
        // currently shows.
        viewHolder.mReply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.i("info", "onClick");
                showEvaluateDialog(model);
            }
        });

        // The add time is converted to a Date, formatted as year-month-day hour:minute and placed
        // into the coupon_date string template.
        Date time = DateTimeUtil.longToDate(model.getAdd_time());
        String dateText = String.format(mContext.getString(R.string.coupon_date),
                DateUtils.DateToString(DateUtils.yyyy_MM_dd_HH_mm, time, ""));
        viewHolder.mDate.setText(dateText);
        return convertView;
    }

    static class ViewHolder {
        ImageView mIcon;
        TextView mNickName;
        TextView mContent;
        TextView mTitle;
        TextView mReply;
        TextView mOldContent;
        TextView mDate;
    }

    /**
     * The dialog is created before its listeners so that both click handlers can close it.
     */
    private void showEvaluateDialog(final MessageEvaluation comment) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        final AlertDialog dialog = builder.create();

        View rootView = inflater.inflate(R.layout.dialog_evaluate, null);

        View mDismissView = rootView.findViewById(R.id.dismiss_layout);
        TextView mTVSend = (TextView) rootView.findViewById(R.id.txt_send);
        final EditText mEtEvaluate = (EditText) rootView.findViewById(R.id.evaluate);

        mTVSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String evaluate_text = mEtEvaluate.getText().toString().trim();
                // The input is trimmed first, so whitespace-only text counts as empty; the dialog
                // then stays open and a toast asks for content.
                if (TextUtils.isEmpty(evaluate_text)) {
                    Toast.makeText(mContext, "吐槽内容不能为空", Toast.LENGTH_SHORT).show();
                } else {
                    // The dialog closes as soon as the request starts, without waiting for the
                    // answer; the outcome only appears later as a toast.
                    postEvaluate(evaluate_text, comment);
                    dialog.dismiss();
                }
            }
        });
        mDismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        dialog.setView(rootView);
        dialog.show();

        // The shown window's attributes are copied and only width, height and gravity are changed,
        // so the dialog spans the screen width and sits at the bottom.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }

    /**
     * Sends the reply with the evaluated item's ga_id, the current user's id, and the evaluated
     * item's author id and ae_id as the reply target.
     */
    private void postEvaluate(String evaluate_text, MessageEvaluation model) {
        RequestParams params = new RequestParams();
        params.put("ga_id", model.getGa_id());
        params.put("user_id", userInfo.getUser_id());
        if (model != null) {
            params.put("reply_id", model.getUser_id());
            params.put("reply_ae_id", model.getAe_id());
        }
        params.put("content_text", evaluate_text);
        WebRequestHelper.post("http://api.example/app/goods/evaluate_articles", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                LogUtil.i(TAG, response.toString());
                int code = response.optInt("code");
                // Only a body code equal to RequestUrlUtil.OK counts as success; any other code
                // shows the failure toast and the list is not changed.
                if (code == RequestUrlUtil.OK) {
                    Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "回复失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                if (errorResponse != null) {
                    LogUtil.i(TAG, errorResponse.toString());
                }
                Toast.makeText(mContext, "回复失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
