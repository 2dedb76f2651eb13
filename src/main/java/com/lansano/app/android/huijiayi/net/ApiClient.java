/*
 * Holds one implementation of a plain call interface and hands it back unchanged. The nested Api
 * interface declares the same method names, parameters and Observable return types as HuijiayiApi,
 * but it has no HTTP annotations and no type link to HuijiayiApi. Whatever object is passed in
 * must therefore implement Api itself, and each call on it decides how the request is actually
 * made.
 */
package com.lansano.app.android.huijiayi.net;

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

import rx.Observable;

import java.util.Map;

/**
 * Keeps no state beyond the single Api reference, and callers reach every endpoint through getApi.
 */
public class ApiClient {

    /**
     * Only the constructor assigns this field. It is not checked for null, so a null passed to the
     * constructor comes back from getApi.
     */
    private Api api;

    /**
     * The caller builds the Api implementation, and ApiClient neither creates nor wraps it.
     */
    public ApiClient(Api api){
        this.api = api;
    }

    /**
     * 获取Api实例
     *
     */
    public  Api getApi()
    {
        // Returns the same instance on every call, so any state inside the implementation is
        // shared by all callers.
        return api;
    }

    /**
     * Matches HuijiayiApi method for method: same name, parameters and response model. Adding an
     * endpoint means declaring it in both interfaces, because nothing ties them together at
     * compile time.
     */
    public interface Api {

        /**
         * The doctor-account calls come first here, in a different order from HuijiayiApi.
         * Declaration order plays no part in matching methods by name.
         */
        Observable<DoctorApplyInfo> fetchDoctorApplyInfo(Map<String, Object> params);

        Observable<SaveDoctorInfo> saveDoctorApply(Map<String, Object> params);

        Observable<EditDoctorInfo> editDoctorInfo(Map<String, Object> params);

        Observable<BaseModel> saveDoctorStore(Map<String, Object> params);

        Observable<ManageSaid> listCourses(Map<String, Object> params);

        Observable<DoctorSaidInfo> fetchCourseInfo(Map<String, Object> params);

        Observable<BaseModel> saveCourse(Map<String, Object> params);

        Observable<Admire> fetchCourseSupportIndex(Map<String, Object> params);

        Observable<Pay> createSupportOrder(Map<String, Object> params);

        Observable<BaseModel> batchStoreCourse(Map<String, Object> params);

        Observable<EarningsInfo> fetchWithdrawIndex(Map<String, Object> params);

        Observable<BankCheck> checkBank(Map<String, Object> params);

        Observable<BankMode> fetchBankInfo(Map<String, Object> params);

        Observable<BaseModel> saveBank(Map<String, Object> params);

        Observable<WithdrawalRecord> listWithdrawals(Map<String, Object> params);

        /**
         * Takes no arguments and pairs with fetchIndexWithParams below. Both return Index for the
         * same service index path.
         */
        Observable<Index> fetchServiceIndex();

        /**
         * Takes the course id as a plain String, the value HuijiayiApi sends as its course_id form
         * field.
         */
        Observable<ListenCount> recordCourseListen(String course_id);

        Observable<Index> fetchIndexWithParams(Map<String, Object> params);

        Observable<VerCode> fetchCaptcha();

        Observable<UploadToken> fetchUploadToken(String fileType);

        Observable<DoctorIndexList> listDoctorIndex(Map<String, Object> params);

        Observable<DoctorFollow> fetchDoctorFollow(Map<String, Object> params);

        Observable<MessageCode> requestSmsCode(Map<String, Object> params);

        Observable<Login> loginByMobile(Map<String, Object> params);

        Observable<Login> loginByThirdParty(Map<String, Object> params);

        Observable<Login> bindMobile(Map<String, Object> params);

        Observable<DoctorList> listDoctors(Map<String, Object> params);

        Observable<DoctorSaidDetail> fetchDoctorCourseDetail(Map<String, Object> params);

        Observable<DoctorSaidCommentList> listCourseComments(Map<String, Object> params);

        Observable<DoctorDetail> fetchDoctorDetail(Map<String, Object> params);

        Observable<DoctorSaidList> listDoctorLessons(Map<String, Object> params);

        Observable<DoctorList> listDoctorFollows(Map<String, Object> params);

        Observable<LeaveMessage> addCourseComment(Map<String, Object> params);

        Observable<LeaveMessage> addCourseReply(Map<String, Object> params);

        Observable<LeaveMessage> deleteCourseReply(Map<String, Object> params);

        Observable<ShareConfig> fetchDoctorShareConfig(Map<String, Object> params);

        Observable<ShareConfig> fetchCourseShareConfig(Map<String, Object> params);

        Observable<BaseModel> logout(Map<String, Object> params);

        Observable<DoctorSaidList> listUserBuys(Map<String, Object> params);

        Observable<User> fetchUser(Map<String, Object> params);

        Observable<EditUser> editUser(Map<String, Object> params);

        /**
         * The only method that takes RequestBody values. The keys are multipart part names, so
         * callers must build each body with its content type.
         */
        Observable<UserIcon> uploadPic(Map<String, RequestBody> picmap);

        Observable<ChangePhoneNumber> changeMobile(Map<String, Object> params);

        /**
         * createOrder returns Pay, as createSupportOrder does, while queryOrder returns PayStatus
         * for an order.
         */
        Observable<Pay> createOrder(Map<String, Object> params);

        Observable<PayStatus> queryOrder(Map<String, Object> params);

        Observable<Buyed> listUserCourses(Map<String, Object> params);


    }
}
