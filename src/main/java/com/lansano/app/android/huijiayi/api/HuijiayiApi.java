/*
 * Maps the app's server calls onto Retrofit, and Retrofit generates the implementation from these
 * annotations. Each method is a POST to a path made of one of five prefixes plus an endpoint name,
 * and its Observable emits the response parsed into the named model. Nearly all calls send
 * form-encoded fields from a map the caller builds. Two calls send one named field, one uploads
 * multipart parts and two send no body. The string constants spell the same paths as reusable
 * values, but each annotation repeats its path inline, so renaming an endpoint means editing both
 * places.
 */
package com.lansano.app.android.huijiayi.api;

import okhttp3.RequestBody;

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

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;

import rx.Observable;

import java.util.Map;

/**
 * Declares the server endpoints as relative paths, which are resolved against a base URL set up
 * elsewhere. Every method returns an Observable typed with its response model. Most methods send a
 * Map of form fields, so the field names each endpoint expects live in the callers, not here.
 */
public interface HuijiayiApi {

    /**
     * Each prefix ends in a slash and has none in front, so prefix plus name gives a relative path
     * such as login/captcha. Retrofit resolves that path against the base URL's own path, which
     * must end in a slash, so the request goes to that base URL followed by login/captcha.
     */
    String LOGIN_PREFIX = "login/";
    /**
     * Used by the doctor-account calls that report application status, store an application, and
     * read or store the doctor's own profile.
     */
    String DOCTOR_PREFIX = "doctor/";
    /**
     * Groups the doctor-side course management calls: listing, reading, storing and batch storing
     * courses, plus course support info and support order creation.
     */
    String COURSE_PREFIX = "course/";
    /**
     * Public reads sit under this prefix, along with uploadToken and uploadPic, even where a
     * section banner below places a method elsewhere. The banners have no effect on the path.
     */
    String SERVICE_PREFIX = "service/";
    /**
     * Following doctors, comments and replies, orders, and all withdrawal and bank-card calls live
     * under this prefix.
     */
    String USER_PREFIX = "user/";

    /**
     * Both fetchServiceIndex and fetchIndexWithParams post to this same path, so this one constant
     * describes either call.
     */
    String SERVICE_INDEX = SERVICE_PREFIX + "index";
    String DOCTOR_INDEX_LIST = SERVICE_PREFIX + "doctorIndexList";
    /**
     * The follow and follow-list paths use the user prefix, although fetchDoctorFollow is declared
     * inside the service section below.
     */
    String DOCTOR_FOLLOW = USER_PREFIX + "doctorFollow";
    /**
     * The captcha call posts with no form body, so its method has no FormUrlEncoded annotation.
     * Retrofit rejects a form-encoded method that declares no field parameter.
     */
    String CAPTCHA = LOGIN_PREFIX + "captcha";
    String SMS_CODE = LOGIN_PREFIX + "smsCode";
    String MOBILE_LOGIN = LOGIN_PREFIX + "mobileLogin";
    /**
     * Third-party login and the later bindMobile call both return Login. bindMobile's
     * login/bindMobile path has no constant in this list.
     */
    String THIRD_LOGIN = LOGIN_PREFIX + "thirdLogin";
    String DOCTOR_LIST = SERVICE_PREFIX + "doctorList";
    /**
     * doctorCourseDetail, courseCommentList and doctorLessonList parse into DoctorSaidDetail,
     * DoctorSaidCommentList and DoctorSaidList respectively, and userBuyList reuses
     * DoctorSaidList.
     */
    String DOCTOR_COURSE_DETAIL = SERVICE_PREFIX + "doctorCourseDetail";
    String COURSE_COMMENT_LIST = SERVICE_PREFIX + "courseCommentList";
    String DOCTOR_DETAIL = SERVICE_PREFIX + "doctorDetail";
    String DOCTOR_LESSON_LIST = SERVICE_PREFIX + "doctorLessonList";
    String DOCTOR_FOLLOW_LIST = USER_PREFIX + "doctorFollowList";
    /**
     * Comment add, reply add and reply delete all parse into LeaveMessage, so callers read the
     * same model whichever of the three they sent.
     */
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
     * The picture upload is the only multipart call. Each map key becomes a part name and each
     * RequestBody is sent with its own content type, instead of being form-encoded.
     */
    String UPLOAD_PIC = SERVICE_PREFIX + "uploadPic";
    String MOBILE_CHANGE = USER_PREFIX + "mobileChange";
    /**
     * orderUnified returns Pay, as supportOrderCreate does for course support orders, while
     * orderQuery returns PayStatus.
     */
    String ORDER_UNIFIED = USER_PREFIX + "orderUnified";
    String ORDER_QUERY = USER_PREFIX + "orderQuery";
    String USER_COURSE_LIST = USER_PREFIX + "userCourseList";
    String COURSE_LISTEN = SERVICE_PREFIX + "courseListen";
    String APPLY_INDEX = DOCTOR_PREFIX + "applyIndex";
    String APPLY_STORE = DOCTOR_PREFIX + "applyStore";
    /**
     * doctorInfo is read through the method named editDoctorInfo, which returns EditDoctorInfo.
     * doctorStore writes and returns only BaseModel.
     */
    String DOCTOR_INFO = DOCTOR_PREFIX + "doctorInfo";
    String DOCTOR_STORE = DOCTOR_PREFIX + "doctorStore";
    String COURSE_LIST = COURSE_PREFIX + "courseList";
    String COURSE_INFO = COURSE_PREFIX + "courseInfo";
    String COURSE_STORE = COURSE_PREFIX + "courseStore";
    /**
     * courseSupportIndex parses into Admire, and supportOrderCreate reuses the Pay model of the
     * general order call.
     */
    String COURSE_SUPPORT_INDEX = COURSE_PREFIX + "courseSupportIndex";
    String SUPPORT_ORDER_CREATE = COURSE_PREFIX + "supportOrderCreate";
    /**
     * uploadToken sends only a file_type field, passed as a single named form field rather than
     * through a map.
     */
    String UPLOAD_TOKEN = SERVICE_PREFIX + "uploadToken";
    String COURSE_BATCH_STORE = COURSE_PREFIX + "courseBatchStore";
    /**
     * The withdrawal group covers the earnings overview, the bank-card check, reading the bound
     * card, binding a card and the withdrawal record list, in the same order as the constants
     * below.
     */
    String WITHDRAW_INDEX = USER_PREFIX + "withdrawIndex";
    String BANK_CHECK = USER_PREFIX + "bankCheck";
    String BANK_INFO = USER_PREFIX + "bankInfo";
    String BANK_STORE = USER_PREFIX + "bankStore";
    String WITHDRAW_LIST = USER_PREFIX + "withdrawList";


    /***********************************************************************************************
     **************************************************************************************** login
     ***********************************************************************************************/

    @POST(LOGIN_PREFIX + "captcha")
    public Observable<VerCode> fetchCaptcha();   //图片验证码


    //短信验证码
    @POST(LOGIN_PREFIX + "smsCode")
    @FormUrlEncoded
    Observable<MessageCode> requestSmsCode(
            @FieldMap Map<String, Object> params
    );
    //手机号登陆
    @POST(LOGIN_PREFIX + "mobileLogin")
    @FormUrlEncoded
    Observable<Login> loginByMobile(
            @FieldMap Map<String, Object> params
    );
    //第三方登陆
    @POST(LOGIN_PREFIX + "thirdLogin")
    @FormUrlEncoded
    Observable<Login> loginByThirdParty(
            @FieldMap Map<String, Object> params
    );
    //第三方登录后绑定手机号
    @POST(LOGIN_PREFIX + "bindMobile")
    @FormUrlEncoded
    Observable<Login> bindMobile(
            @FieldMap Map<String, Object> params
    );
    //退出登陆
    @POST(LOGIN_PREFIX + "logout")
    @FormUrlEncoded
    Observable<BaseModel> logout(
            @FieldMap Map<String, Object> params
    );



    /***********************************************************************************************
     ************************************************************************************** service
     ***********************************************************************************************/
    //首页接口
    @POST(SERVICE_PREFIX + "index")
    Observable<Index> fetchServiceIndex();
    /**
     * Posts to the same path as fetchServiceIndex, but form-encoded with caller fields. An empty
     * map gives an empty form body. A null key or value in the map makes Retrofit throw when the
     * request is built, and other values are sent as their string form.
     */
    @POST(SERVICE_PREFIX + "index")
    @FormUrlEncoded
    Observable<Index> fetchIndexWithParams(
            @FieldMap Map<String, Object> params
    );
    //获取上传token
    @POST(SERVICE_PREFIX + "uploadToken")
    @FormUrlEncoded
    Observable<UploadToken> fetchUploadToken( @Field("file_type") String fileType);
    
    //名医故事列表
    @POST(SERVICE_PREFIX + "doctorIndexList")
    @FormUrlEncoded
    Observable<DoctorIndexList> listDoctorIndex(
            @FieldMap Map<String, Object> params
    );
    //记录课程收听
    @POST(SERVICE_PREFIX + "courseListen")
    @FormUrlEncoded
    Observable<ListenCount> recordCourseListen( @Field("course_id") String course_id);


    //关注名医
    @POST(USER_PREFIX + "doctorFollow")
    @FormUrlEncoded
    Observable<DoctorFollow> fetchDoctorFollow(
            @FieldMap Map<String, Object> params
    );
    //名医列表
    @POST(SERVICE_PREFIX + "doctorList")
    @FormUrlEncoded
    Observable<DoctorList> listDoctors(
            @FieldMap Map<String, Object> params
    );

    //名医课程详情
    @POST(SERVICE_PREFIX + "doctorCourseDetail")
    @FormUrlEncoded
    Observable<DoctorSaidDetail> fetchDoctorCourseDetail(
            @FieldMap Map<String, Object> params
    );

    //名医讲座列表
    @POST(SERVICE_PREFIX + "doctorLessonList")
    @FormUrlEncoded
    Observable<DoctorSaidList> listDoctorLessons(
            @FieldMap Map<String, Object> params

    );

    //课程评论列表
    @POST(SERVICE_PREFIX + "courseCommentList")
    @FormUrlEncoded
    Observable<DoctorSaidCommentList> listCourseComments(
            @FieldMap Map<String, Object> params

    );
    //名医详情
    @POST(SERVICE_PREFIX + "doctorDetail")
    @FormUrlEncoded
    Observable<DoctorDetail> fetchDoctorDetail(
            @FieldMap Map<String, Object> params

    );


    //名医优课 分享
    @POST(SERVICE_PREFIX + "doctorShareConfig")
    @FormUrlEncoded
    Observable<ShareConfig> fetchDoctorShareConfig(
            @FieldMap Map<String, Object> params
    );
    //公开课 分享
    @POST(SERVICE_PREFIX + "courseShareConfig")
    @FormUrlEncoded
    Observable<ShareConfig> fetchCourseShareConfig(
            @FieldMap Map<String, Object> params
    );



    /***********************************************************************************************
     ***************************************************************************************** user
     ***********************************************************************************************/
    //用户信息
    @POST(USER_PREFIX + "index")
    @FormUrlEncoded
    Observable<User> fetchUser(
            @FieldMap Map<String, Object> params
    );
    //用户修改信息
    @POST(USER_PREFIX + "userEdit")
    @FormUrlEncoded
    Observable<EditUser> editUser(
            @FieldMap Map<String, Object> params
    );
    //上传用户头像
    @POST(SERVICE_PREFIX + "uploadPic")
    @Multipart
    Observable<UserIcon> uploadPic(@PartMap Map<String, RequestBody> picmap);
    //修改绑定手机
    @POST(USER_PREFIX + "mobileChange")
    @FormUrlEncoded
    Observable<ChangePhoneNumber> changeMobile(
            @FieldMap Map<String, Object> params
    );

    //支付统一下单
    @POST(USER_PREFIX + "orderUnified")
    @FormUrlEncoded
    Observable<Pay> createOrder(
            @FieldMap Map<String, Object> params
    );
    /**
     * Queries an order through user/orderQuery and yields PayStatus. The fields that identify the
     * order come entirely from the caller's map. As with every method here, the Retrofit RxJava
     * adapter sends nothing until the Observable is subscribed.
     */
    @POST(USER_PREFIX + "orderQuery")
    @FormUrlEncoded
    Observable<PayStatus> queryOrder(
            @FieldMap Map<String, Object> params
    );

    //我购买的公开课列表
    @POST(USER_PREFIX + "userBuyList")
    @FormUrlEncoded
    Observable<DoctorSaidList> listUserBuys(
            @FieldMap Map<String, Object> params
    );
    //我关注的名医列表
    @POST(USER_PREFIX + "doctorFollowList")
    @FormUrlEncoded
    Observable<DoctorList> listDoctorFollows(
            @FieldMap Map<String, Object> params
    );
    //已经购买的课程列表
    @POST(USER_PREFIX + "userCourseList")
    @FormUrlEncoded
    Observable<Buyed> listUserCourses(
            @FieldMap Map<String, Object> params
    );


    //添加课程留言
    @POST(USER_PREFIX + "courseCommentAdd")
    @FormUrlEncoded
    Observable<LeaveMessage> addCourseComment(
            @FieldMap Map<String, Object> params


    );

    //添加留言回复

    @POST(USER_PREFIX + "courseReplyAdd")
    @FormUrlEncoded
    Observable<LeaveMessage>  addCourseReply(
       @FieldMap Map<String, Object> params

    );


    //删除留言回复
    @POST(USER_PREFIX + "courseReplyDel")
    @FormUrlEncoded
    Observable<LeaveMessage> deleteCourseReply(
       @FieldMap Map<String, Object> params


    );

    /**************************************************************************** 医生账户
     * 医生
     * */

    //医师状态判断
    @POST(DOCTOR_PREFIX + "applyIndex")
    @FormUrlEncoded
    Observable<DoctorApplyInfo> fetchDoctorApplyInfo(@FieldMap Map<String, Object> params);

    //保存申请医师信息
    @POST(DOCTOR_PREFIX + "applyStore")
    @FormUrlEncoded
    Observable<SaveDoctorInfo> saveDoctorApply(@FieldMap Map<String, Object> params);

    //获取医生信息
    @POST(DOCTOR_PREFIX + "doctorInfo")
    @FormUrlEncoded
    Observable<EditDoctorInfo> editDoctorInfo(@FieldMap Map<String, Object> params);

    //更新医师信息
    @POST(DOCTOR_PREFIX + "doctorStore")
    @FormUrlEncoded
    Observable<BaseModel> saveDoctorStore(@FieldMap Map<String, Object> params);

    //获取开课列表
    @POST(COURSE_PREFIX + "courseList")
    @FormUrlEncoded
    Observable<ManageSaid> listCourses(@FieldMap Map<String, Object> params);

    //获取课程信息
    @POST(COURSE_PREFIX + "courseInfo")
    @FormUrlEncoded
    Observable<DoctorSaidInfo> fetchCourseInfo(@FieldMap Map<String, Object> params);

    //保存课程
    @POST(COURSE_PREFIX + "courseStore")
    @FormUrlEncoded
    Observable<BaseModel> saveCourse(@FieldMap Map<String, Object> params);

    //课程打赏信息
    @POST(COURSE_PREFIX + "courseSupportIndex")
    @FormUrlEncoded
    Observable<Admire> fetchCourseSupportIndex(@FieldMap Map<String, Object> params);

    //创建打赏订单
    @POST(COURSE_PREFIX + "supportOrderCreate")
    @FormUrlEncoded
    Observable<Pay> createSupportOrder(@FieldMap Map<String, Object> params);

    //课程批量操作
    @POST(COURSE_PREFIX + "courseBatchStore")
    @FormUrlEncoded
    Observable<BaseModel> batchStoreCourse(@FieldMap Map<String, Object> params);

    //我的收益
    @POST(USER_PREFIX + "withdrawIndex")
    @FormUrlEncoded
    Observable<EarningsInfo> fetchWithdrawIndex(@FieldMap Map<String, Object> params);

    //检查银行卡
    @POST(USER_PREFIX + "bankCheck")
    @FormUrlEncoded
    Observable<BankCheck> checkBank(@FieldMap Map<String, Object> params);

    //获取已绑定银行卡信息
    @POST(USER_PREFIX + "bankInfo")
    @FormUrlEncoded
    Observable<BankMode> fetchBankInfo(@FieldMap Map<String, Object> params);

    //绑定提现银行卡
    @POST(USER_PREFIX + "bankStore")
    @FormUrlEncoded
    Observable<BaseModel> saveBank(@FieldMap Map<String, Object> params);

    //提现记录
    @POST(USER_PREFIX + "withdrawList")
    @FormUrlEncoded
    Observable<WithdrawalRecord> listWithdrawals(@FieldMap Map<String, Object> params);


}
