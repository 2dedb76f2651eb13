/*
 * Implements the ApiClient.Api interface by forwarding each call unchanged to the HuijiayiApi
 * service that the InjectableBase constructor injects. Each method passes its parameter map, id or
 * type string straight to the same-named service method and returns that method's Observable
 * without subscribing, mapping or adding schedulers. When the request runs and on which thread is
 * therefore up to the caller's subscription. Because the parent constructor pulls the service from
 * PlaylistComponentHolder, ComponentInjector.inject must have run before an instance is created.
 */
package com.lansano.app.android.huijiayi.injection;

import okhttp3.RequestBody;

import com.lansano.app.android.huijiayi.net.ApiClient;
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

public class ApiRequestsImpl extends InjectableBase implements ApiClient.Api {

    /**
     * The only index call without parameters; fetchIndexWithParams below returns the same Index
     * type but lets the caller pass query values.
     */
    @Override
    public Observable<Index> fetchServiceIndex() {
        return getApiService().fetchServiceIndex();
    }

    @Override
    public Observable<Index> fetchIndexWithParams(Map<String, Object> params) {
        return getApiService().fetchIndexWithParams(params);
    }

    @Override
    public Observable<DoctorIndexList> listDoctorIndex(Map<String, Object> params) {
        return getApiService().listDoctorIndex(params);
    }

    @Override
    public Observable<DoctorFollow> fetchDoctorFollow(Map<String, Object> params) {
        return getApiService().fetchDoctorFollow(params);
    }

    /**
     * Takes no parameters, unlike requestSmsCode below, and yields a VerCode model rather than a
     * MessageCode.
     */
    @Override
    public Observable<VerCode> fetchCaptcha() {
        return getApiService().fetchCaptcha();
    }

    @Override
    public Observable<MessageCode> requestSmsCode(Map<String, Object> params) {
        return getApiService().requestSmsCode(params);
    }

    /**
     * loginByMobile, loginByThirdParty and bindMobile all return Login, so one response handler
     * can serve all three calls.
     */
    @Override
    public Observable<Login> loginByMobile(Map<String, Object> params) {
        return getApiService().loginByMobile(params);
    }

    @Override
    public Observable<Login> loginByThirdParty(Map<String, Object> params) {
        return getApiService().loginByThirdParty(params);
    }

    @Override
    public Observable<Login> bindMobile(Map<String, Object> params) {
        return getApiService().bindMobile(params);
    }

    @Override
    public Observable<DoctorList> listDoctors(Map<String, Object> params) {
        return getApiService().listDoctors(params);
    }

    @Override
    public Observable<DoctorSaidDetail> fetchDoctorCourseDetail(Map<String, Object> params) {
        return getApiService().fetchDoctorCourseDetail(params);
    }

    /**
     * listCourseComments returns DoctorSaidCommentList, while the three calls after it that add or
     * delete comments and replies each return LeaveMessage.
     */
    @Override
    public Observable<DoctorSaidCommentList> listCourseComments(Map<String, Object> params) {
        return getApiService().listCourseComments(params);
    }

    @Override
    public Observable<DoctorDetail> fetchDoctorDetail(Map<String, Object> params) {
        return getApiService().fetchDoctorDetail(params);
    }

    /**
     * Shares the DoctorSaidList result type with listUserBuys, so the same list handling fits both
     * responses.
     */
    @Override
    public Observable<DoctorSaidList> listDoctorLessons(Map<String, Object> params) {
        return getApiService().listDoctorLessons(params);
    }

    /**
     * Returns DoctorList, the same type as listDoctors, so one adapter or parser can serve both
     * lists.
     */
    @Override
    public Observable<DoctorList> listDoctorFollows(Map<String, Object> params) {
        return getApiService().listDoctorFollows(params);
    }

    @Override
    public Observable<LeaveMessage> addCourseComment(Map<String, Object> params) {
        return getApiService().addCourseComment(params);
    }

    @Override
    public Observable<LeaveMessage> addCourseReply(Map<String, Object> params) {
        return getApiService().addCourseReply(params);
    }

    @Override
    public Observable<LeaveMessage> deleteCourseReply(Map<String, Object> params) {
        return getApiService().deleteCourseReply(params);
    }

    /**
     * fetchDoctorShareConfig and fetchCourseShareConfig both yield ShareConfig; only the
     * parameters sent decide which share data comes back.
     */
    @Override
    public Observable<ShareConfig> fetchDoctorShareConfig(Map<String, Object> params) {
        return getApiService().fetchDoctorShareConfig(params);
    }

    @Override
    public Observable<ShareConfig> fetchCourseShareConfig(Map<String, Object> params) {
        return getApiService().fetchCourseShareConfig(params);
    }

    /**
     * Returns plain BaseModel, as do saveDoctorStore, saveCourse, batchStoreCourse and saveBank;
     * these calls have no more specific model type for their result.
     */
    @Override
    public Observable<BaseModel> logout(Map<String, Object> params) {
        return getApiService().logout(params);
    }

    @Override
    public Observable<DoctorSaidList> listUserBuys(Map<String, Object> params) {
        return getApiService().listUserBuys(params);
    }

    @Override
    public Observable<User> fetchUser(Map<String, Object> params) {
        return getApiService().fetchUser(params);
    }

    @Override
    public Observable<EditUser> editUser(Map<String, Object> params) {
        return getApiService().editUser(params);
    }

    /**
     * The only method whose map holds OkHttp RequestBody values instead of plain objects; the
     * caller must build each part body, including its media type, before calling.
     */
    @Override
    public Observable<UserIcon> uploadPic(Map<String, RequestBody> params) {
        return getApiService().uploadPic(params);
    }

    @Override
    public Observable<ChangePhoneNumber> changeMobile(Map<String, Object> params) {
        return getApiService().changeMobile(params);
    }

    /**
     * createOrder and createSupportOrder both return Pay, while queryOrder returns the separate
     * PayStatus model.
     */
    @Override
    public Observable<Pay> createOrder(Map<String, Object> params) {
        return getApiService().createOrder(params);
    }

    @Override
    public Observable<PayStatus> queryOrder(Map<String, Object> params) {
        return getApiService().queryOrder(params);
    }

    @Override
    public Observable<Buyed> listUserCourses(Map<String, Object> params) {
        return getApiService().listUserCourses(params);
    }

    /**
     * Takes a bare id string rather than a parameter map, so no other values can be sent with this
     * request.
     */
    @Override
    public Observable<ListenCount> recordCourseListen(String id) {
        return getApiService().recordCourseListen(id);
    }

    @Override
    public Observable<DoctorApplyInfo> fetchDoctorApplyInfo(Map<String, Object> params) {
        return getApiService().fetchDoctorApplyInfo(params);
    }

    @Override
    public Observable<SaveDoctorInfo> saveDoctorApply(Map<String, Object> params) {
        return getApiService().saveDoctorApply(params);
    }

    @Override
    public Observable<EditDoctorInfo> editDoctorInfo(Map<String, Object> params) {
        return getApiService().editDoctorInfo(params);
    }

    @Override
    public Observable<BaseModel> saveDoctorStore(Map<String, Object> params) {
        return getApiService().saveDoctorStore(params);
    }

    @Override
    public Observable<ManageSaid> listCourses(Map<String, Object> params) {
        return getApiService().listCourses(params);
    }

    @Override
    public Observable<DoctorSaidInfo> fetchCourseInfo(Map<String, Object> params) {
        return getApiService().fetchCourseInfo(params);
    }

    @Override
    public Observable<BaseModel> saveCourse(Map<String, Object> params) {
        return getApiService().saveCourse(params);
    }

    @Override
    public Observable<Admire> fetchCourseSupportIndex(Map<String, Object> params) {
        return getApiService().fetchCourseSupportIndex(params);
    }

    @Override
    public Observable<Pay> createSupportOrder(Map<String, Object> params) {
        return getApiService().createSupportOrder(params);
    }

    /**
     * Like recordCourseListen, takes a single string, here the course type, instead of a map.
     */
    @Override
    public Observable<UploadToken> fetchUploadToken(String courseType) {
        return getApiService().fetchUploadToken(courseType);
    }

    @Override
    public Observable<BaseModel> batchStoreCourse(Map<String, Object> params) {
        return getApiService().batchStoreCourse(params);
    }

    @Override
    public Observable<EarningsInfo> fetchWithdrawIndex(Map<String, Object> params) {
        return getApiService().fetchWithdrawIndex(params);
    }

    @Override
    public Observable<BankCheck> checkBank(Map<String, Object> params) {
        return getApiService().checkBank(params);
    }

    @Override
    public Observable<BankMode> fetchBankInfo(Map<String, Object> params) {
        return getApiService().fetchBankInfo(params);
    }

    @Override
    public Observable<BaseModel> saveBank(Map<String, Object> params) {
        return getApiService().saveBank(params);
    }

    @Override
    public Observable<WithdrawalRecord> listWithdrawals(Map<String, Object> params) {
        return getApiService().listWithdrawals(params);
    }
}
