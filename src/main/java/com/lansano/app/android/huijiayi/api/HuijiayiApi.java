package com.lansano.app.android.huijiayi.api;

import b.ad;

import com.lansano.app.android.huijiayi.model.Admire;
import com.lansano.app.android.huijiayi.model.BankCheck;
import com.lansano.app.android.huijiayi.model.BankMode;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.model.Buyed;
import com.lansano.app.android.huijiayi.model.ChangePhoneNumber;
import com.lansano.app.android.huijiayi.model.DoctorApplyInfo;
import com.lansano.app.android.huijiayi.model.DoctorDetail;
import com.lansano.app.android.huijiayi.model.DoctorFollow;
import com.lansano.app.android.huijiayi.model.DoctorIndexList;
import com.lansano.app.android.huijiayi.model.DoctorList;
import com.lansano.app.android.huijiayi.model.DoctorSaidCommentList;
import com.lansano.app.android.huijiayi.model.DoctorSaidDetail;
import com.lansano.app.android.huijiayi.model.DoctorSaidInfo;
import com.lansano.app.android.huijiayi.model.DoctorSaidList;
import com.lansano.app.android.huijiayi.model.EarningsInfo;
import com.lansano.app.android.huijiayi.model.EditDoctorInfo;
import com.lansano.app.android.huijiayi.model.EditUser;
import com.lansano.app.android.huijiayi.model.Index;
import com.lansano.app.android.huijiayi.model.LeaveMessage;
import com.lansano.app.android.huijiayi.model.ListenCount;
import com.lansano.app.android.huijiayi.model.Login;
import com.lansano.app.android.huijiayi.model.ManageSaid;
import com.lansano.app.android.huijiayi.model.MessageCode;
import com.lansano.app.android.huijiayi.model.Pay;
import com.lansano.app.android.huijiayi.model.PayStatus;
import com.lansano.app.android.huijiayi.model.SaveDoctorInfo;
import com.lansano.app.android.huijiayi.model.ShareConfig;
import com.lansano.app.android.huijiayi.model.UploadToken;
import com.lansano.app.android.huijiayi.model.User;
import com.lansano.app.android.huijiayi.model.UserIcon;
import com.lansano.app.android.huijiayi.model.VerCode;
import com.lansano.app.android.huijiayi.model.WithdrawalRecord;

import e.b.c_2;
import e.b.d_2;
import e.b.e_2;
import e.b.l;
import e.b.o;
import e.b.r;

import f.g_2;

import java.util.Map;

/**
 * Declares the server endpoints as relative paths, which are resolved against a base URL set up
 * elsewhere. Every method returns a g_2 wrapper typed with its response model. Most methods send a
 * Map of form fields, so the field names each endpoint expects live in the callers, not here.
 */
public interface HuijiayiApi {

    /**
     * Each prefix ends in a slash so that appending an action name gives a path such as
     * "login/captcha". Dropping the slash would produce "logincaptcha".
     */
    String LOGIN_PREFIX = "login/";
    String DOCTOR_PREFIX = "doctor/";
    String COURSE_PREFIX = "course/";
    String SERVICE_PREFIX = "service/";
    String USER_PREFIX = "user/";

    /**
     * These constants repeat the paths written out in the annotations below. The two must be kept
     * in step by hand: a path changed here does not change the request, and a path changed only in
     * an annotation leaves the constant stale.
     */
    String SERVICE_INDEX = SERVICE_PREFIX + "index";
    /**
     * The service/ endpoints serve public listings and details. The user/ endpoints below act on
     * the signed-in account and usually need the session fields in the map.
     */
    String DOCTOR_INDEX_LIST = SERVICE_PREFIX + "doctorIndexList";
    String DOCTOR_FOLLOW = USER_PREFIX + "doctorFollow";
    String CAPTCHA = LOGIN_PREFIX + "captcha";
    String SMS_CODE = LOGIN_PREFIX + "smsCode";
    String MOBILE_LOGIN = LOGIN_PREFIX + "mobileLogin";
    String THIRD_LOGIN = LOGIN_PREFIX + "thirdLogin";
    String DOCTOR_LIST = SERVICE_PREFIX + "doctorList";
    String DOCTOR_COURSE_DETAIL = SERVICE_PREFIX + "doctorCourseDetail";
    String COURSE_COMMENT_LIST = SERVICE_PREFIX + "courseCommentList";
    String DOCTOR_DETAIL = SERVICE_PREFIX + "doctorDetail";
    String DOCTOR_LESSON_LIST = SERVICE_PREFIX + "doctorLessonList";
    /**
     * Two naming styles are used: doctorFollow reads or changes a follow, while doctorFollowList
     * lists the doctors already followed. Both return different models, so the paths are not
     * interchangeable.
     */
    String DOCTOR_FOLLOW_LIST = USER_PREFIX + "doctorFollowList";
    String COURSE_COMMENT_ADD = USER_PREFIX + "courseCommentAdd";
    String COURSE_REPLY_ADD = USER_PREFIX + "courseReplyAdd";
    String COURSE_REPLY_DEL = USER_PREFIX + "courseReplyDel";
    String DOCTOR_SHARE_CONFIG = SERVICE_PREFIX + "doctorShareConfig";
    String COURSE_SHARE_CONFIG = SERVICE_PREFIX + "courseShareConfig";
    String LOGOUT = LOGIN_PREFIX + "logout";
    String USER_BUY_LIST = USER_PREFIX + "userBuyList";
    String USER_INDEX = USER_PREFIX + "index";
    String USER_EDIT = USER_PREFIX + "userEdit";
    /**
     * uploadPic sits under service/ but is declared with the user methods. It is the only
     * multipart call, sending parts keyed by part name instead of form fields. The keys in the map
     * become the part names the server reads.
     */
    String UPLOAD_PIC = SERVICE_PREFIX + "uploadPic";
    String MOBILE_CHANGE = USER_PREFIX + "mobileChange";
    /**
     * orderUnified and supportOrderCreate both return Pay. They differ only in path and prefix, so
     * the endpoint, not the model, decides whether a purchase or a tip order is created.
     */
    String ORDER_UNIFIED = USER_PREFIX + "orderUnified";
    String ORDER_QUERY = USER_PREFIX + "orderQuery";
    String USER_COURSE_LIST = USER_PREFIX + "userCourseList";
    String COURSE_LISTEN = SERVICE_PREFIX + "courseListen";
    String APPLY_INDEX = DOCTOR_PREFIX + "applyIndex";
    String APPLY_STORE = DOCTOR_PREFIX + "applyStore";
    String DOCTOR_INFO = DOCTOR_PREFIX + "doctorInfo";
    String DOCTOR_STORE = DOCTOR_PREFIX + "doctorStore";
    String COURSE_LIST = COURSE_PREFIX + "courseList";
    String COURSE_INFO = COURSE_PREFIX + "courseInfo";
    String COURSE_STORE = COURSE_PREFIX + "courseStore";
    String COURSE_SUPPORT_INDEX = COURSE_PREFIX + "courseSupportIndex";
    String SUPPORT_ORDER_CREATE = COURSE_PREFIX + "supportOrderCreate";
    String UPLOAD_TOKEN = SERVICE_PREFIX + "uploadToken";
    /**
     * courseBatchStore applies one operation to several courses in a single request. How the
     * course IDs and the action are packed into the map is fixed by the server contract.
     */
    String COURSE_BATCH_STORE = COURSE_PREFIX + "courseBatchStore";
    /**
     * The withdraw and bank endpoints share user/ with ordinary profile calls. bankCheck validates
     * card details before bankStore binds them, and callers are expected to follow that order.
     */
    String WITHDRAW_INDEX = USER_PREFIX + "withdrawIndex";
    String BANK_CHECK = USER_PREFIX + "bankCheck";
    String BANK_INFO = USER_PREFIX + "bankInfo";
    String BANK_STORE = USER_PREFIX + "bankStore";
    String WITHDRAW_LIST = USER_PREFIX + "withdrawList";


    /***********************************************************************************************
     **************************************************************************************** login
     ***********************************************************************************************/

    @o(a = LOGIN_PREFIX + "captcha")
    public g_2<VerCode> fetchCaptcha();   //图片验证码


    //短信验证码
    @o(a = LOGIN_PREFIX + "smsCode")
    @e_2
    g_2<MessageCode> requestSmsCode(
            @d_2 Map<String, Object> params
    );
    //手机号登陆
    @o(a = LOGIN_PREFIX + "mobileLogin")
    @e_2
    g_2<Login> loginByMobile(
            @d_2 Map<String, Object> params
    );
    //第三方登陆
    @o(a = LOGIN_PREFIX + "thirdLogin")
    @e_2
    g_2<Login> loginByThirdParty(
            @d_2 Map<String, Object> params
    );
    //退出登陆
    @o(a = LOGIN_PREFIX + "logout")
    @e_2
    g_2<BaseModel> logout(
            @d_2 Map<String, Object> params
    );



    /***********************************************************************************************
     ************************************************************************************** service
     ***********************************************************************************************/
    //首页接口
    @o(a = SERVICE_PREFIX + "index")
    g_2<Index> fetchServiceIndex();
    /**
     * Same path as fetchServiceIndex, but this one is form-encoded and carries fields. The
     * no-argument version has no form annotation, because a form-encoded request needs at least
     * one field. Keep the two separate rather than passing an empty map.
     */
    @o(a = SERVICE_PREFIX + "index")
    @e_2
    g_2<Index> fetchIndexWithParams(
            @d_2 Map<String, Object> params
    );
    //获取上传token
    @o(a = SERVICE_PREFIX + "uploadToken")
    @e_2
    g_2<UploadToken> fetchUploadToken( @c_2(a = "file_type") String fileType);
    
    //名医故事列表
    @o(a = SERVICE_PREFIX + "doctorIndexList")
    @e_2
    g_2<DoctorIndexList> listDoctorIndex(
            @d_2 Map<String, Object> params
    );
    //记录课程收听
    @o(a = SERVICE_PREFIX + "courseListen")
    @e_2
    g_2<ListenCount> recordCourseListen( @c_2(a = "course_id") String course_id);


    //关注名医
    @o(a = USER_PREFIX + "doctorFollow")
    @e_2
    g_2<DoctorFollow> fetchDoctorFollow(
            @d_2 Map<String, Object> params
    );
    //名医列表
    @o(a = SERVICE_PREFIX + "doctorList")
    @e_2
    g_2<DoctorList> listDoctors(
            @d_2 Map<String, Object> params
    );

    //名医课程详情
    @o(a = SERVICE_PREFIX + "doctorCourseDetail")
    @e_2
    g_2<DoctorSaidDetail> fetchDoctorCourseDetail(
            @d_2 Map<String, Object> params
    );

    //名医讲座列表
    @o(a = SERVICE_PREFIX + "doctorLessonList")
    @e_2
    g_2<DoctorSaidList> listDoctorLessons(
            @d_2 Map<String, Object> params

    );

    //课程评论列表
    @o(a = SERVICE_PREFIX + "courseCommentList")
    @e_2
    g_2<DoctorSaidCommentList> listCourseComments(
            @d_2 Map<String, Object> params

    );
    //名医详情
    @o(a = SERVICE_PREFIX + "doctorDetail")
    @e_2
    g_2<DoctorDetail> fetchDoctorDetail(
            @d_2 Map<String, Object> params

    );


    //名医优课 分享
    @o(a = SERVICE_PREFIX + "doctorShareConfig")
    @e_2
    g_2<ShareConfig> fetchDoctorShareConfig(
            @d_2 Map<String, Object> params
    );
    //公开课 分享
    @o(a = SERVICE_PREFIX + "courseShareConfig")
    @e_2
    g_2<ShareConfig> fetchCourseShareConfig(
            @d_2 Map<String, Object> params
    );



    /***********************************************************************************************
     ***************************************************************************************** user
     ***********************************************************************************************/
    //用户信息
    @o(a = USER_PREFIX + "index")
    @e_2
    g_2<User> fetchUser(
            @d_2 Map<String, Object> params
    );
    //用户修改信息
    @o(a = USER_PREFIX + "userEdit")
    @e_2
    g_2<EditUser> editUser(
            @d_2 Map<String, Object> params
    );
    //上传用户头像
    @o(a = SERVICE_PREFIX + "uploadPic")
    @l
    g_2<UserIcon> uploadPic(@r Map<String, ad> picmap);
    //修改绑定手机
    @o(a = USER_PREFIX + "mobileChange")
    @e_2
    g_2<ChangePhoneNumber> changeMobile(
            @d_2 Map<String, Object> params
    );

    //支付统一下单
    @o(a = USER_PREFIX + "orderUnified")
    @e_2
    g_2<Pay> createOrder(
            @d_2 Map<String, Object> params
    );
    /**
     * Returns a PayStatus for an order made by createOrder. The map must identify that order in
     * whatever field the server expects. Callers that poll the outcome of a payment repeat this
     * request, so it should not change any state.
     */
    @o(a = USER_PREFIX + "orderQuery")
    @e_2
    g_2<PayStatus> queryOrder(
            @d_2 Map<String, Object> params
    );

    //我购买的公开课列表
    @o(a = USER_PREFIX + "userBuyList")
    @e_2
    g_2<DoctorSaidList> listUserBuys(
            @d_2 Map<String, Object> params
    );
    //我关注的名医列表
    @o(a = USER_PREFIX + "doctorFollowList")
    @e_2
    g_2<DoctorList> listDoctorFollows(
            @d_2 Map<String, Object> params
    );
    //已经购买的课程列表
    @o(a = USER_PREFIX + "userCourseList")
    @e_2
    g_2<Buyed> listUserCourses(
            @d_2 Map<String, Object> params
    );


    //添加课程留言
    @o(a = USER_PREFIX + "courseCommentAdd")
    @e_2
    g_2<LeaveMessage> addCourseComment(
            @d_2 Map<String, Object> params


    );

    //添加留言回复

    @o(a = USER_PREFIX + "courseReplyAdd")
    @e_2
    g_2<LeaveMessage>  addCourseReply(
       @d_2 Map<String, Object> params

    );


    //删除留言回复
    @o(a = USER_PREFIX + "courseReplyDel")
    @e_2
    g_2<LeaveMessage> deleteCourseReply(
       @d_2 Map<String, Object> params


    );

    /**************************************************************************** 医生账户
     * 医生
     * */

    //医师状态判断
    @o(a = DOCTOR_PREFIX + "applyIndex")
    @e_2
    g_2<DoctorApplyInfo> fetchDoctorApplyInfo(@d_2 Map<String, Object> params);

    //保存申请医师信息
    @o(a = DOCTOR_PREFIX + "applyStore")
    @e_2
    g_2<SaveDoctorInfo> saveDoctorApply(@d_2 Map<String, Object> params);

    //获取医生信息
    @o(a = DOCTOR_PREFIX + "doctorInfo")
    @e_2
    g_2<EditDoctorInfo> editDoctorInfo(@d_2 Map<String, Object> params);

    //更新医师信息
    @o(a = DOCTOR_PREFIX + "doctorStore")
    @e_2
    g_2<BaseModel> saveDoctorStore(@d_2 Map<String, Object> params);

    //获取开课列表
    @o(a = COURSE_PREFIX + "courseList")
    @e_2
    g_2<ManageSaid> listCourses(@d_2 Map<String, Object> params);

    //获取课程信息
    @o(a = COURSE_PREFIX + "courseInfo")
    @e_2
    g_2<DoctorSaidInfo> fetchCourseInfo(@d_2 Map<String, Object> params);

    //保存课程
    @o(a = COURSE_PREFIX + "courseStore")
    @e_2
    g_2<BaseModel> saveCourse(@d_2 Map<String, Object> params);

    //课程打赏信息
    @o(a = COURSE_PREFIX + "courseSupportIndex")
    @e_2
    g_2<Admire> fetchCourseSupportIndex(@d_2 Map<String, Object> params);

    //创建打赏订单
    @o(a = COURSE_PREFIX + "supportOrderCreate")
    @e_2
    g_2<Pay> createSupportOrder(@d_2 Map<String, Object> params);

    //课程批量操作
    @o(a = COURSE_PREFIX + "courseBatchStore")
    @e_2
    g_2<BaseModel> batchStoreCourse(@d_2 Map<String, Object> params);

    //我的收益
    @o(a = USER_PREFIX + "withdrawIndex")
    @e_2
    g_2<EarningsInfo> fetchWithdrawIndex(@d_2 Map<String, Object> params);

    //检查银行卡
    @o(a = USER_PREFIX + "bankCheck")
    @e_2
    g_2<BankCheck> checkBank(@d_2 Map<String, Object> params);

    //获取已绑定银行卡信息
    @o(a = USER_PREFIX + "bankInfo")
    @e_2
    g_2<BankMode> fetchBankInfo(@d_2 Map<String, Object> params);

    //绑定提现银行卡
    @o(a = USER_PREFIX + "bankStore")
    @e_2
    g_2<BaseModel> saveBank(@d_2 Map<String, Object> params);

    //提现记录
    @o(a = USER_PREFIX + "withdrawList")
    @e_2
    g_2<WithdrawalRecord> listWithdrawals(@d_2 Map<String, Object> params);


}
