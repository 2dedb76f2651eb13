package com.lansano.app.android.huijiayi.injection;

import b.ad;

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

import f.g_2;

import java.util.Map;

public class ApiRequestsImpl extends InjectableBase implements ApiClient.Api {

    @Override
    public g_2<Index> fetchServiceIndex() {
        return getApiService().fetchServiceIndex();
    }

    @Override
    public g_2<Index> fetchIndexWithParams(Map<String, Object> params) {
        return getApiService().fetchIndexWithParams(params);
    }

    @Override
    public g_2<DoctorIndexList> listDoctorIndex(Map<String, Object> params) {
        return getApiService().listDoctorIndex(params);
    }

    @Override
    public g_2<DoctorFollow> fetchDoctorFollow(Map<String, Object> params) {
        return getApiService().fetchDoctorFollow(params);
    }

    @Override
    public g_2<VerCode> fetchCaptcha() {
        return getApiService().fetchCaptcha();
    }

    @Override
    public g_2<MessageCode> requestSmsCode(Map<String, Object> params) {
        return getApiService().requestSmsCode(params);
    }

    @Override
    public g_2<Login> loginByMobile(Map<String, Object> params) {
        return getApiService().loginByMobile(params);
    }

    @Override
    public g_2<Login> loginByThirdParty(Map<String, Object> params) {
        return getApiService().loginByThirdParty(params);
    }

    @Override
    public g_2<DoctorList> listDoctors(Map<String, Object> params) {
        return getApiService().listDoctors(params);
    }

    @Override
    public g_2<DoctorSaidDetail> fetchDoctorCourseDetail(Map<String, Object> params) {
        return getApiService().fetchDoctorCourseDetail(params);
    }

    @Override
    public g_2<DoctorSaidCommentList> listCourseComments(Map<String, Object> params) {
        return getApiService().listCourseComments(params);
    }

    @Override
    public g_2<DoctorDetail> fetchDoctorDetail(Map<String, Object> params) {
        return getApiService().fetchDoctorDetail(params);
    }

    @Override
    public g_2<DoctorSaidList> listDoctorLessons(Map<String, Object> params) {
        return getApiService().listDoctorLessons(params);
    }

    @Override
    public g_2<DoctorList> listDoctorFollows(Map<String, Object> params) {
        return getApiService().listDoctorFollows(params);
    }

    @Override
    public g_2<LeaveMessage> addCourseComment(Map<String, Object> params) {
        return getApiService().addCourseComment(params);
    }

    @Override
    public g_2<LeaveMessage> addCourseReply(Map<String, Object> params) {
        return getApiService().addCourseReply(params);
    }

    @Override
    public g_2<LeaveMessage> deleteCourseReply(Map<String, Object> params) {
        return getApiService().deleteCourseReply(params);
    }

    @Override
    public g_2<ShareConfig> fetchDoctorShareConfig(Map<String, Object> params) {
        return getApiService().fetchDoctorShareConfig(params);
    }

    @Override
    public g_2<ShareConfig> fetchCourseShareConfig(Map<String, Object> params) {
        return getApiService().fetchCourseShareConfig(params);
    }

    @Override
    public g_2<BaseModel> logout(Map<String, Object> params) {
        return getApiService().logout(params);
    }

    @Override
    public g_2<DoctorSaidList> listUserBuys(Map<String, Object> params) {
        return getApiService().listUserBuys(params);
    }

    @Override
    public g_2<User> fetchUser(Map<String, Object> params) {
        return getApiService().fetchUser(params);
    }

    @Override
    public g_2<EditUser> editUser(Map<String, Object> params) {
        return getApiService().editUser(params);
    }

    @Override
    public g_2<UserIcon> uploadPic(Map<String, ad> params) {
        return getApiService().uploadPic(params);
    }

    @Override
    public g_2<ChangePhoneNumber> changeMobile(Map<String, Object> params) {
        return getApiService().changeMobile(params);
    }

    @Override
    public g_2<Pay> createOrder(Map<String, Object> params) {
        return getApiService().createOrder(params);
    }

    @Override
    public g_2<PayStatus> queryOrder(Map<String, Object> params) {
        return getApiService().queryOrder(params);
    }

    @Override
    public g_2<Buyed> listUserCourses(Map<String, Object> params) {
        return getApiService().listUserCourses(params);
    }

    @Override
    public g_2<ListenCount> recordCourseListen(String id) {
        return getApiService().recordCourseListen(id);
    }

    @Override
    public g_2<DoctorApplyInfo> fetchDoctorApplyInfo(Map<String, Object> params) {
        return getApiService().fetchDoctorApplyInfo(params);
    }

    @Override
    public g_2<SaveDoctorInfo> saveDoctorApply(Map<String, Object> params) {
        return getApiService().saveDoctorApply(params);
    }

    @Override
    public g_2<EditDoctorInfo> editDoctorInfo(Map<String, Object> params) {
        return getApiService().editDoctorInfo(params);
    }

    @Override
    public g_2<BaseModel> saveDoctorStore(Map<String, Object> params) {
        return getApiService().saveDoctorStore(params);
    }

    @Override
    public g_2<ManageSaid> listCourses(Map<String, Object> params) {
        return getApiService().listCourses(params);
    }

    @Override
    public g_2<DoctorSaidInfo> fetchCourseInfo(Map<String, Object> params) {
        return getApiService().fetchCourseInfo(params);
    }

    @Override
    public g_2<BaseModel> saveCourse(Map<String, Object> params) {
        return getApiService().saveCourse(params);
    }

    @Override
    public g_2<Admire> fetchCourseSupportIndex(Map<String, Object> params) {
        return getApiService().fetchCourseSupportIndex(params);
    }

    @Override
    public g_2<Pay> createSupportOrder(Map<String, Object> params) {
        return getApiService().createSupportOrder(params);
    }

    @Override
    public g_2<UploadToken> fetchUploadToken(String courseType) {
        return getApiService().fetchUploadToken(courseType);
    }

    @Override
    public g_2<BaseModel> batchStoreCourse(Map<String, Object> params) {
        return getApiService().batchStoreCourse(params);
    }

    @Override
    public g_2<EarningsInfo> fetchWithdrawIndex(Map<String, Object> params) {
        return getApiService().fetchWithdrawIndex(params);
    }

    @Override
    public g_2<BankCheck> checkBank(Map<String, Object> params) {
        return getApiService().checkBank(params);
    }

    @Override
    public g_2<BankMode> fetchBankInfo(Map<String, Object> params) {
        return getApiService().fetchBankInfo(params);
    }

    @Override
    public g_2<BaseModel> saveBank(Map<String, Object> params) {
        return getApiService().saveBank(params);
    }

    @Override
    public g_2<WithdrawalRecord> listWithdrawals(Map<String, Object> params) {
        return getApiService().listWithdrawals(params);
    }
}
