/*
 * Collects the server endpoints the app calls as string constants, each built by appending a path
 * to the base URL. The Javadoc above each constant gives the request body fields in JSON form, and
 * a few also describe the reply. Most constants are complete paths. Some end in "?" or "&" so that
 * callers can add query parameters, and two carry format placeholders to fill with String.format.
 * The paths group by server area: common, home, user_center, goods, order, dietitians and
 * dietitians_center.
 */
package com.priratra.xiangmei.eat.util;

/**
 * Holds only static final fields built from string literals, so each value is a compile-time
 * constant that javac copies into every class that uses it; after changing URL or a path, those
 * callers must be recompiled too, which a full build does. Some pairs share one path: MAIN_PAGE
 * with HOME_INDEX, and DIETITIANS_RESERVATION_DETAIL with RESERVATION_DIETITIANS. A change to one
 * of these paths must therefore be repeated in its twin.
 */
public class RequestUrlUtil {

    /**
     * Base for every endpoint below, so switching servers means editing only this string. Each
     * path is appended straight after it with a leading slash; for example, LOGIN becomes URL
     * followed by "/common/login". Query-style constants build on that. REGISTER, CLEAN_COLLECT
     * and DELETE_COLLECT end in "?", so the caller appends "key=value" pairs directly. MY_MESSAGE
     * already fixes perpage=10000 and nowindex=1 and ends in "&", so appending "user_id=1"
     * completes the query.
     */
    public static final String URL = "https://service.example/app";
    /**
     * 登录
     * {"mobile":"...","pwd":"...","type":"1"}
     */
    public static final String LOGIN = URL + "/common/login";
    /**
     * 注册
     * {"mobile":"...","password":"...","mobile_valicode":"..."}
     */
    public static final String REGISTER = URL + "/common/register?";
    /**
     * app 发送验证码
     * {"mobile":"...","type":"1"}
     */
    public static final String SEND_VALICODE = URL + "/common/send_valicode";
    /**
     * 检测用户是否注册
     * {"mobile":"...","type":"1"}
     * {"flag":"0"}
     * 0表明用户或营养应未注册，1表明已经注册
     */
    public static final String CHECK_USER = URL + "/common/check_user";
    /**
     *
     * 忘记密码
     * {"password":"...","mobile":"...","mobile_valicode":"...","type":"1"}
     */
    public static final String FORGET_PASSWORD = URL + "/common/forget_password";

    /**
     * 获取协议
     * {"type":"1"}
     */
    public static final String GET_PROTOCOL = URL + "/common/get_protocol";


    /**
     * 首页面索引
     * {"type":"1"}
     */
    public static final String HOME_INDEX = URL + "/home/index";

    /**
     * Same path as HOME_INDEX, so both names reach one endpoint. The format-string constants work
     * differently from plain paths like this one. SUBMIT_BASIC_INFO_PORTRAIT holds two %s slots
     * filled in order with user_id and portrait, so String.format with 1 and "a.png" ends in
     * "?user_id=1&portrait=a.png". COLLECT_ARTICLES uses %S, which String.format turns to upper
     * case, with ga_id first and user_id second; arguments 1 and 2 give "?ga_id=1&user_id=2",
     * because digits pass through the upper-casing unchanged.
     */
    public static final String MAIN_PAGE = URL + "/home/index";

    /**
     * 我的页面
     * {"user_id":"1"}
     */
    public static final String MY_FILE = URL + "/user_center/my_file";

    /**
     * 修改用户头像
     * 方式：post
     * {“user_id”:1, "portrait":"swwefsef.png"}
     */
    public static final String SUBMIT_BASIC_INFO_PORTRAIT = URL + "/user_center/submit_basic_info?user_id=%s&portrait=%s";

    /**
     * 修改基本信息
     * {user_id:1,pay_password:'...',nick_name:'昵称',sex:'1',birth:'1992-01-01',stature:'170',weight:'50'}
     */
    public static final String SUBMIT_BASIC_INFO = URL + "/user_center/submit_basic_info";

    /**
     * 购物车推荐页面（首页）
     */
    public static final String EAT_INDEX = URL + "/goods/index";

    /**
     * 商品条件移标签查询
     * {"goods_name":"苹果"}
     */
    public static final String CATE_FRUITS = URL + "/goods/cate_fruits";

    /**
     * 商品条件主食查询
     * {"goods_name":"苹果"}
     */
    public static final String CATE_INGREDENTS = URL + "/goods/cate_ingredients";

    /**
     * 商品条件季节查询
     * {"goods_name":"苹果"}
     */
    public static final String CATE_SYMPTOM = URL + "/goods/cate_symptom";

    /**
     * 商品立即购买（生成订单）
     * {"user_id":1,"order_num":"3","goods_id":1,"order_sign":"2"}
     */
    public static final String GOODS_DETAIL = URL + "/goods/goods_detail";

    /****************************************[订单支付]****************************************/
    /**
     * 订单确认
     * {"order_sign":"2","user_id":"15","order_code":"..."}
     */
    public static final String ORDER_CONFIRM = URL + "/order/confirm_order";

    /**
     * 微信支付，签名验证
     * {"order_code":"...","order_sign":"1"}
     */
    public static final String WEIXIN_PAY = URL + "/order/weixin_pay";

    /**
     * 订单提交
     */
    public static final String SUBMIT_ORDER = URL + "/order/submit_order";

    /**
     * 用户修改密码
     * {"user_id":5,"mobile_valicode":"...","password":"..."}
     */
    public static final String CHANGE_PASSWORD = URL + "/common/change_password";

    /**
     * 用户修改手机
     * 微信 ：{"user_id":5,"mobile":"...","mobile_valicode":"...","type":1}
     * 营养师：{"dieti_id":5,"mobile":"...","mobile_valicode":"...","type":2}
     */
    public static final String CHANGE_PHONE = URL + "/common/change_phone";

    /**
     * 问题反馈
     * 微信 ：{"type":1,“id”:1,"feed_content":"反馈内容"}
     * 营养师：{"type":2,“id”:5,"feed_content":"反馈内容"}
     */
    public static final String FEEDBACK = URL + "/common/feed_back";

    /**
     * 特殊人群
     * {"gender_tag":"1","string_tag":["11","12","13"],"goods_name":"我是症状"}
     */
    public static final String MY_FILE_SUBMIT = URL + "/user_center/my_file_submit";

    /**
     * 添加地址
     * {"user_id":"1","province":"...","city":"...","alley":"...","name":"...","mobile":"...","default_flag":0}
     */
    public static final String ADD_ADDRESS = URL + "/user_center/add_address";

    /**
     * 我的地址
     * {"user_id":"1"}
     */
    public static final String MY_ADDRESS = URL + "/user_center/my_address";

    /**
     * 编辑地址
     * {"address_id":"1"}
     */
    public static final String EDIT_ADDRESS = URL + "/user_center/edit_address";

    /**
     * 提交编辑地址
     * {"user_id":"1","address_id":"1","name":"...","mobile":"...","province":"...","city":"...","alley":"...","default_flag":0}
     */
    public static final String SUBMIT_EDIT_ADDRESS = URL + "/user_center/submit_edit_address";

    /**
     * 删除地址
     */
    public static final String DELETE_ADDRESS = URL + "/user_center/delete_address";
    /**
     * 商品点赞
     * {"goods_id":"1","user_id":"1"}
     */
    public static final String ZAN_ARTICLES = URL + "/goods/zan_articles";
    /**
     * 商品推荐列表
     * {"goods_condition":"8"}
     */
    public static final String GOODS_ARTICLES_LIST = URL + "/goods/goods_articles_list";
    /**
     * 商品推荐文章详情
     * {"ga_id":"1"}
     */
    public static final String GOODS_ARTICLES_INFO = URL + "/goods/goods_articles_info";
    /**
     * 文章收藏
     * {"user_id":"1","ga_id":"1"}
     */
    public static final String COLLECT_ARTICLES = URL + "/goods/collect_articles?ga_id=%S&user_id=%S";
    /**
     * 取消文章收藏
     * {"user_id":"1","ga_id":"2"}
     */
    public static final String CANCEL_COLLECT_ARTICLES = URL + "/goods/cancel_collect_articles";

    /**
     * 文章评论
     * {"user_id":"1","status":"1","ga_id":"1","content":"哈哈哈哈"}
     */
    public static final String EVALUATE_ARTICLES = URL + "/goods/evaluate_articles";

    /**
     * 商品搜索
     * {"user_id":"1","keys":"苹果"}
     */
    public static final String GOODS_SEARCH = URL + "/goods/goods_search";
    /**
     * 搜索热词
     * {"user_id":"1","status":"1"}
     */
    public static final String HOT_KEYS = URL + "/goods/search_keys";

    /**
     * 我的优惠券
     * {"user_id":"1"}
     */
    public static final String MY_COUPON = URL + "/user_center/my_coupon";

    /**
     * 清空历史
     * {"user_id":"1"}
     */
    public static final String CLEAN_COLLECT = URL + "/user_center/clean_collect?";
    /**
     * 删除文章
     * {"ga_id":"1"}
     */
    public static final String DELETE_COLLECT = URL + "/user_center/delete_collect?";

    /**
     * 用户我的关注
     * {"user_id":"1","perpage":"3","nowindex":"1"}
     */
    public static final String MY_ATTENTION = URL + "/user_center/my_attention";
    /**
     * 删除关注
     * {"dieti_id":"1","user_id":"1"}
     */
    public static final String DELETE_ATTENTION = URL + "/user_center/delete_attention";
    /**
     * 营养师，用户我的预约
     * {"user_id":"1","type":"1","perpage":"10","nowindex":"1"}
     */
    public static final String MY_RESERVATION = URL + "/user_center/my_reservation";
    /**
     * 用户我的预约详情
     * {"reser_id":"4"}
     */
    public static final String RESERVATION_DETAIL = URL + "/user_center/reservation_detail";

    /**
     * 营养师，用户 评价营养师
     * {"reser_id":"4","user_id":"1"}
     */
    public static final String EVALUATE_DIETITIANS = URL + "/user_center/evaluate_dietitians";

    /**
     * 营养师，用户 提交评价营养师
     * {"reser_id":"1","d_score":"3","d_feedbacks":"结果","d_evas":"[\"服务态度\",\"专业知识\"]","user_id":"1"}
     */
    public static final String SUBMIT_EVALUATE_DIETITIANS = URL + "/user_center/submit_evaluate_dietitians";

    /**
     * 营养师，用户 修改预约状态
     * {"reser_id":"1","user_id":"1"}
     */
    public static final String CHANGE_RESERVATION = URL + "/common/change_reservation_status";
    /**
     * 营养师，用户 消息提醒
     * {"reser_id":"1","user_id":"1"}
     */
    public static final String ORDER_REMIND = URL + "/user_center/order_remind";

    /**
     * 商品购买
     * {"reservations"：[{"user_id":"1","reser_file":"文件","mobile":"...","need_packet":"2","exclusive":"1.00","addition":"2.00"}]}
     */
    public static final String BUY_SERVICE = URL + "/dietitians/buy_service";

    /**
     * 商品购买提交
     * 微信方式：
     * {"reser_ids":[1,2,3,4],"type":1,"user_id":"1","order_code":"123445"}
     * 支付宝方式：
     * {"reser_ids":[1,2,3,4],"type":1,"user_id":"1"}
     */
    public static final String BUY_SERVICE_SUMBIT = URL + "/dietitians/submit_buy_service";


    /**
     * 营养师用户信息
     * {"type":"1","user_id":1}
     */
    public static final String USER_INFOMATION = URL + "/common/user_information";

    /**
     * 我的消息
     */
    public static final String MY_MESSAGE = URL + "/user_center/my_message?perpage=10000&nowindex=1&";
    /**
     * 消息删除
     * {"message_id":["1","3"]}
     */
    public static final String DELETE_MESSAGE = URL + "/user_center/delete_message";

    /**
     * 消息清空
     * {"user_id":"1"}
     */
    public static final String CLEAN_MESSAGE = URL + "/user_center/clean_message";
    /**
     * 用户购买优惠券
     * {"dieti_id":"1","user_id":"1"}
     */
    public static final String WALLET_COUPON = URL + "/order/coupon_buy_list";
    /**
     * 用户所有订单
     * {"user_id":"1","status":"1"}
     */
    public static final String MY_ORDER = URL + "/user_center/my_order";
    /**
     * 用户所有订单详情
     * {"order_id":"1"}
     */
    public static final String ORDER_DETAIL = URL + "/user_center/order_detail";
    /**
     * 用户所有订单清除
     * {"order_id":"1"}
     */
    public static final String DELETE_ORDER = URL + "/user_center/delete_order";

    /**
     * 用户确认收货
     * {"order_id":"1","user_id":"1"}
     */
    public static final String CONFIRM_RECEIVE = URL + "/user_center/confirm_receive";

    /**
     * 营养师登入
     * {"phone":"...","password":"..."}
     */
    public static final String DIETITIANS_LOGIN = URL + "/common/dietitians_login";

    /**
     * 营养师信息
     * {"dieti_id":["1","2","3"]}
     */
    public static final String DIETITIANS_INFOMATION = URL + "/common/dietitians_information";

    /**
     * **************************营养师中心************************************
     */
    /**
     * 营养师，消息模块邀请列表
     * {"d_id":"1"}
     */
    public static final String DIETITIANS_RESERVATION = URL + "/dietitians_center/dietitians_reservation";

    /**
     * 营养师，预约详情
     */
    public static final String DIETITIANS_RESERVATION_DETAIL = URL + "/dietitians_center/reservation_detail";

    /**
     * 营养师，消息模块邀请列表，营养师回复
     * {"reser_id":"1"}
     */
    public static final String RESERVATION_DIETITIANS = URL + "/dietitians_center/reservation_detail";


    /**
     * 营养师，提交反馈
     * {"d_id":"1"}
     */
    public static final String SUBMIT_FEED = URL + "/dietitians_center/submit_feed";

    /**
     * 营养师 信的状态：已读
     * {"l_id":"1","l_status":"3"}
     */
    public static final String CLEAN_LETTER = URL + "/dietitians_center/clean_letter";

    /**
     * 营养师 信件类别
     * {"d_id":"1","l_type":"2",perpage":"10000","nowindex":"1"}
     */
    public static final String MY_LETTER = URL + "/dietitians_center/my_letter";
    /**
     * 营养师，食物评价提交
     * {"l_id":"1","reser_id":"2","d_id":"1" }
     */
    public static final String FOOD_EVALUATION = URL + "/dietitians_center/food_evaluation";

    /**
     * 营养师，评价详情列表
     * {"d_id":"1"}
     */
    public static final String EVALUATE_COMMENT = URL + "/dietitians_center/evaluation_detail";
    /**
     * 营养师，我的粉丝
     * {"d_id":"1","isgroup":"0","perpage":"10","nowindex":"1"}
     * isgroup:是否分组1:是 0:否
     */
    public static final String MY_FANS = URL + "/dietitians_center/my_fans";

    /**
     * 营养师，钱包
     * {"d_id":"1"}
     * balance   余额
     * bank_no    银行卡号
     * forzen   冻结
     * income   总进账
     * payment  总支出
     */
    public static final String WALLET = URL + "/dietitians_center/my_wallet";

    /**
     * 营养师，提现
     * {"d_id":"1"}
     */
    public static final String WALLET_TIANXIAN = URL + "/dietitians_center/funds_withdraw";

    /**
     * 营养师，提现到银行
     * {"d_id":"1"}
     */
    public static final String WALLET_TIANXIAN_BLANK = URL + "/dietitians_center/submit_bank_withdraw";

    /**
     * 营养师，提现到支付宝
     * {"d_id":"1"}
     */
    public static final String WALLET_TIANXIAN_ZHIFUBAO = URL + "/dietitians_center/submit_alipay_withdraw";

    /**
     * The only int constant in the class: it sits among the URLs but is not built from URL and
     * holds the plain value 10. The dietitian endpoints below use the "/dietitians/" path, while
     * the center endpoints above use "/dietitians_center/". Reservation details also exist under
     * two areas: RESERVATION_DETAIL is under user_center and DIETITIANS_RESERVATION_DETAIL is
     * under dietitians_center.
     */
    public static final int OK = 10;

    /****************************************[营养师之间的关系]****************************************/
    /**
     * 营养师首页列表
     * {"user_id ":"1","cityid":"2","type":"1","areaid":"0","keys":"名称","perpage":"10","nowindex":"1"}
     * type : 1:好评最多 2离用户最近 3:服务最多
     */
    public static final String DIETITIAN_LIST = URL + "/dietitians/list_view";

    /**
     * 营养师详情
     * {"d_id":"1","user_id ":"1"}
     */
    public static final String DIETITIAN_DETAIL = URL + "/dietitians/dietitians_detail";

    /**
     * 营养师评论列表
     * {"d_id":"1"}
     */
    public static final String EVATION_LIST = URL + "/dietitians/dietitians_evaluation_list";
    /**
     * 营养师关联商品列表
     * {"d_id":"1"}
     */
    public static final String FOOD_EVATION_LIST = URL + "/dietitians/dietitians_goods_list";

    /**
     * 营养师分享链接
     */
    public static final String SHARE_REQUEST = URL + "/dietitians/dietitians_share";

    /**
     * 营养师 提交个人档案
     * {"user_id":"1","unit_price_addition":"123","dieti_id":"1","reser_file":"文件","unit_price_exclusive":"232","unit_price_packet":"56"}
     */
    public static final String SUBMIT_RESERVATION_FILE = URL + "/dietitians/submit_reservation_file";

    /**
     * 营养师 收藏
     * {"dieti_id":["1"],"user_id":"1"}
     */
    public static final String COLLECT_DIETICIAN = URL + "/dietitians/collect_dietitians";
    /**
     * 营养师 取消收藏
     * {"dieti_id":["1"],"user_id":"1"}
     */
    public static final String CANCEL_COLLECT_DIETICIAN = URL + "/dietitians/cancel_collect_dietitians";
    /**
     * 商品 收藏
     */
    public static final String COLLECT_GOODS = URL + "/goods/collect_goods";
    /**
     * 商品 取消收藏
     * {"goods_id":"1","user_id":"1"}
     */
    public static final String CANCEL_COLLECT_GOODS = URL + "/goods/cancel_collect_goods";
    /**
     * 营养师 检查预约
     */
    public static final String CHECK_RESERVATION = URL + "/dietitians/check_reservation";
}
