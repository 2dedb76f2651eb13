/*
 * Gathers static helpers used across the app's screens: view visibility and refresh toggles,
 * request signing and multipart bodies, styled and formatted text, image loading and compression,
 * input formatting for ID and bank card fields, and installed-app checks. Request signing links
 * several helpers: saveLoginModel stores the token on the application object, putSignedParams
 * reads it to add a timestamp and MD5 signature to a parameter map, and retryOnTokenError re-signs
 * that same map before retrying a request that failed with AccountBlockedException. The class
 * keeps no fields; shared state lives on the HuiJiaYiApplication instance and in preferences.
 */
package com.lansano.app.android.huijiayi.util2;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import cn.iwgang.simplifyspan.SimplifySpanBuild;
import cn.iwgang.simplifyspan.unit.SpecialTextUnit;

import com.bumptech.glide.Glide;
import com.lansano.app.android.huijiayi.Constants;
import com.lansano.app.android.huijiayi.HuiJiaYiApplication;
import com.lansano.app.android.huijiayi.R;
import com.lansano.app.android.huijiayi.exception.AccountBlockedException;
import com.lansano.app.android.huijiayi.exception.SessionExpiredException;
import com.lansano.app.android.huijiayi.model.BaseModel;
import com.lansano.app.android.huijiayi.ui.login.LoginActivity;
import com.nanchen.compresshelper.CompressHelper;
import com.orhanobut.logger.Logger;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import rx.Observable;
import rx.functions.Func1;
import rx.functions.Func2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {

    /**
     * Null-safe; only a GONE layout is made visible, so an INVISIBLE layout is left as it is.
     */
    public static void show(FrameLayout layout) {
        if (layout != null && layout.getVisibility() == View.GONE) {
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-safe counterpart of show: only a VISIBLE layout becomes GONE, and an INVISIBLE one is
     * not touched.
     */
    public static void hide(FrameLayout layout) {
        if (layout != null && layout.getVisibility() == View.VISIBLE) {
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the current state first so the spinner is only started when it is not already
     * running; a null layout is ignored.
     */
    public static void startRefreshing(SwipeRefreshLayout layout) {
        if (layout != null && !layout.isRefreshing()) {
            layout.setRefreshing(true);
        }
    }

    public static void stopRefreshing(SwipeRefreshLayout layout) {
        if (layout != null && layout.isRefreshing()) {
            layout.setRefreshing(false);
        }
    }

    /**
     * Adds nothing when no token is stored, so requests made before login go out unsigned. The map
     * is changed in place, and calling again overwrites the previous timestamp and sign.
     */
    public static void putSignedParams(Map<String, Object> params, HuiJiaYiApplication app) {
        if (!TextUtils.isEmpty(app.token)) {
            params.put("token", app.token);
            // Seconds, not milliseconds, because the same value is both sent and folded into the
            // signature.
            long timestamp = System.currentTimeMillis() / 1000;
            params.put("timestamp", timestamp);
            params.put("device_uuid", app.deviceUuid);
            // The signature is the MD5 of the plain concatenation, e.g. token "abc", timestamp
            // 1000 and uuid "u1" hash the string "abc1000u1".
            params.put("sign", md5(app.token + timestamp + app.deviceUuid));
            params.put("device_type", "1");
        }
    }

    /**
     * Hash String by md5
     *
     * @param origin origin text
     */
    private static String md5(String origin) {
        // Starts as the input so that an empty string, or any failure while hashing, returns the
        // input unchanged instead of a hash.
        String md5 = origin;

        if (!TextUtils.isEmpty(origin)) {
            try {
                MessageDigest md = MessageDigest.getInstance("MD5");
                final char[] digits =
                        {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
                                'f'};
                // Hash and to hex
                byte[] bytes = md.digest(origin.getBytes("UTF8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : bytes) {
                    // Each byte becomes two lowercase hex digits: masking with 0xFF turns byte -1
                    // into 255, giving 'f' and 'f', and byte 10 gives '0' and 'a'.
                    sb.append(digits[(b & 0xFF) / 16]).append(digits[(b & 0xFF) % 16]);
                }
                md5 = sb.toString();
            } catch (Exception e) {
                Logger.e(e, "md5错误");
            }
        }
        return md5;
    }

    public static RequestBody createTextBody(String text) {
        return RequestBody.create(MediaType.parse("text/plain"), text);
    }

    public static RequestBody createImageBody(File file) {
        return RequestBody.create(MediaType.parse("image/jpg"), file);
    }

    /**
     * Produces only the middle of a header value: key "avatar" and file "a.jpg" give avatar";
     * filename="a.jpg, leaving the quote before the key and after the file name to whatever wraps
     * the result.
     */
    public static String contentDisposition(String key, String fileName) {
        return key + "\"; filename=\"" + fileName;
    }

    public static void setSpannedText(TextView textView, String text, int color) {
        // Uses the text already shown in the view as the base string, so the view must hold its
        // full text before this is called.
        setSpans(textView, textView.getText().toString(),
                new SpecialTextUnit[]{createSpan(text, color)});
    }

    public static void setSpannedTextWithSpan(TextView textView, String originText, String text,
                                              int color) {
        setSpans(textView, originText, new SpecialTextUnit[]{createSpan(text, color)});
    }

    public static void setSpans(TextView textView, String originText,
                                SpecialTextUnit... spanConfigs) {
        SimplifySpanBuild builder = new SimplifySpanBuild(originText, spanConfigs);
        textView.setText(builder.build());
    }

    /**
     * The size is applied to the same span unit that carries the colour, so the highlighted text
     * gets both styles together.
     */
    public static void setSpannedTextWithSize(TextView textView, String originText, String text,
                                              int color, int size) {
        SpecialTextUnit config = createSpan(text, color);
        SimplifySpanBuild builder =
                new SimplifySpanBuild(originText, config.setTextSize((float) size));
        textView.setText(builder.build());
    }

    public static SpecialTextUnit createSpan(String text, int color) {
        return new SpecialTextUnit(text).setTextColor(color).setConvertMode(3);
    }

    /**
     * The lookup failure is passed to the caller rather than handled here.
     */
    public static String getVersionName(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS)
                .versionName;
    }

    public static boolean isValidPhone(CharSequence phoneNumber) {
        // Accepts exactly 11 digits starting with 1 followed by 3, 4, 5, 7 or 8, e.g.
        // "13812345678" matches and "12812345678" does not. The pattern is compiled again on every
        // call.
        Pattern pattern = Pattern.compile("^(1[34578][0-9])\\d{8}$");
        Matcher matcher = pattern.matcher(phoneNumber);
        return matcher.matches();
    }

    public static void loadImage(Context context, String url, ImageView imageView,
                                 int placeholderRes) {
        // An empty or null URL shows the placeholder directly without starting a load.
        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(placeholderRes);
        } else {
            if (!url.startsWith("http")) {
                url = "file://" + url;
            }
            Glide.with(context)
                    .load(url)
                    .placeholder(placeholderRes)
                    .error(placeholderRes)
                    .centerCrop()
                    .dontAnimate()
                    .into(imageView);
        }
    }

    public static void loadUserAvatar(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.mipmap.icon_user);
    }

    public static void loadDoctorAvatar(Context context, String url, ImageView imageView) {
        loadImage(context, url, imageView, R.mipmap.icon_doctor);
    }

    /**
     * Passes the URL through unchanged and uses the window background colour for both loading and
     * error states, with no cropping.
     */
    public static void loadImageWithoutPlaceholder(Context context, String url,
                                                   ImageView imageView) {
        Glide.with(context)
                .load(url)
                .placeholder(R.color.bg_window)
                .error(R.color.bg_window)
                .into(imageView);
    }

    /**
     * Compares process names exactly and stops at the first match.
     */
    public static boolean isAppAlive(Context context, String packageName) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos =
                activityManager.getRunningAppProcesses();
        for (int i = 0; i < processInfos.size(); i++) {
            if (processInfos.get(i).processName.equals(packageName)) {
                Logger.d("the %s is running, isAppAlive return true", packageName);
                return true;
            }
        }
        Logger.d("the %s is not running, isAppAlive return false", packageName);
        return false;
    }

    /**
     * Keeps the token both in memory, where putSignedParams reads it, and in preferences so it
     * survives a restart.
     */
    public static void saveLoginModel(BaseModel model) {
        HuiJiaYiApplication app = HuiJiaYiApplication.getInstance();
        app.token = model.mToken;
        PreferenceHelper.putValue(app, "token", model.mToken);
    }

    public static void showModelError(BaseModel model) {
        HuiJiaYiApplication.showToast(model.error);
    }

    @NonNull
    public static Func1<Observable<? extends Throwable>, Observable<?>> retryOnTokenError(
            final Context context, final Map<String, Object> signedParams) {
        return new Func1<Observable<? extends Throwable>, Observable<?>>() {
            @Override
            public Observable<?> call(Observable<? extends Throwable> errors) {
                // Zipping with a two-element range pairs each error with a count, so at most two
                // errors reach the handler below.
                return errors.zipWith(Observable.range(1, 2), new Func2<Throwable, Integer, Throwable>() {
                    @Override
                    public Throwable call(Throwable throwable, Integer retryCount) {
                        return throwable;
                    }
                }).flatMap(new Func1<Throwable, Observable<?>>() {
                    @Override
                    public Observable<?> call(Throwable throwable) {
                        Observable<?> observable;
                        // Only this error is retried: the shared map gets a fresh timestamp and
                        // signature, then a short timer emits to trigger resubscription.
                        if (throwable instanceof AccountBlockedException) {
                            putSignedParams(signedParams, HuiJiaYiApplication.getInstance());
                            observable = retryDelay();
                        } else {
                            observable = handleRequestError(context, throwable);
                        }
                        return observable;
                    }
                });
            }
        };
    }

    /**
     * The emitted value is ignored; only its arrival after 100 ms signals the retry.
     */
    private static Observable<?> retryDelay() {
        return Observable.timer(100, TimeUnit.MILLISECONDS);
    }

    /**
     * A session expiry also opens the login screen, but every error, including that one, is still
     * passed on so the subscriber's error path runs.
     */
    private static Observable<?> handleRequestError(Context context, Throwable throwable) {
        if (throwable instanceof SessionExpiredException) {
            LoginActivity.start(context);
        }
        return Observable.error(throwable);
    }

    public static void setRefreshColors(SwipeRefreshLayout layout, HuiJiaYiApplication app) {
        layout.setColorSchemeColors(ContextCompat.getColor(app, R.color.blue));
    }

    /**
     * The intent has only data and no action; any failure to start an activity is reported as
     * false instead of being thrown.
     */
    public static boolean openUri(Context context, String uri) {
        Intent intent = new Intent();
        intent.setData(Uri.parse(uri));
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static File compressImage(Context context, File file) {
        // Scales the image to at most 750x960 at quality 80 and writes the result to the public
        // Pictures directory. A file that cannot be compressed throws, so the caller's onError says so.
        File compressed = new CompressHelper.Builder(context).setMaxWidth(750f).setMaxHeight(960f).setQuality(80)
                .setDestinationDirectoryPath(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                        .getAbsolutePath())
                .build().compressToFile(file);
        // A null result from the compressor is turned into an exception instead of being returned.
        if (compressed == null) {
            throw new IllegalStateException("图片压缩失败");
        }
        return compressed;
    }

    /**
     * Returns true only for a RecyclerView with a vertical LinearLayoutManager; any other view or
     * layout manager gives false.
     */
    public static boolean isRecyclerViewAtTop(View view) {
        boolean atTop = false;
        if (view != null && view instanceof RecyclerView) {
            RecyclerView rv = (RecyclerView) view;
            RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
            if (layoutManager != null && layoutManager instanceof LinearLayoutManager) {
                LinearLayoutManager lm = (LinearLayoutManager) layoutManager;
                if (lm.getOrientation() == LinearLayoutManager.VERTICAL) {
                    // Index 0 is the first attached child, which is not necessarily adapter item 0
                    // after scrolling, so its layout position is checked too.
                    View firstChild = lm.getChildAt(0);
                    if (firstChild != null) {
                        int childPosition = rv.getChildLayoutPosition(firstChild);
                        atTop = childPosition == 0 && firstChild.getTop() >= rv.getTop();
                    } else {
                        // No attached children, as in an empty list, counts as being at the top.
                        atTop = true;
                    }
                }
            }
        }
        return atTop;
    }

    /**
     * formats time
     *
     * @param duration time in second
     */
    public static String formatDuration(int duration) {
        int minute = 0;
        int second = 0;
        // Whole hours are dropped when the duration is over an hour; only the remainder is shown
        // as minutes and seconds.
        int 同余数 = duration % 3600;
        // Example: 3725 leaves 125, giving 2 minutes and 5 seconds, "02:05"; 7200 leaves 0 and
        // gives "00:00".
        if (duration > 3600) {
            if (同余数 != 0) {
                if (同余数 >= 60) {
                    minute = 同余数 / 60;
                    if (同余数 % 60 != 0)
                        second = 同余数 % 60;
                } else
                    second = 同余数;
            }
        } else {
            // At most an hour here, so minutes run up to 60: 75 gives "01:15" and 3600 gives
            // "60:00".
            minute = duration / 60;
            if (duration % 60 != 0)
                second = duration % 60;
        }
        String time;
        String scond;
        if (minute > 0)
            time = minute > 9 ? minute + "" : "0" + minute;
        else
            time = "00";
        if (second > 9)
            scond = second + "";
        else
            scond = "0" + second;
        return time + ":" + scond;
    }

    public static boolean isAixinchouInstalled(Context context) {
        // Scans every installed package and stops at the first whose name matches the fixed
        // package name, ignoring case.
        List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
        boolean aixinchouInstalled = false;
        for (int i = 0; i < packages.size(); i++) {
            String packageName = packages.get(i).packageName;
            if (packageName.equalsIgnoreCase("com.lansano.app.android.aixinchou")) {
                aixinchouInstalled = true;
                break;
            }
        }
        return aixinchouInstalled;
    }

    public static void gotoMarket(Context context) {
        Uri uri = Uri.parse("market://details?id=com.lansano.app.android.aixinchou");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A device without a store app that handles market: links gets a toast instead of a crash.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            HuiJiaYiApplication.showToast("您的手机可能未安装应用市场");
        }
    }

    /**
     * Checks only that the length is 15 or 18; the characters themselves are not validated here.
     */
    public static boolean isValidIdCard(CharSequence idCard) {
        int length = idCard.length();
        return !TextUtils.isEmpty(idCard) && (length == 15 || length == 18);
    }

    /**
     * Replaces any existing key listener; digits plus upper and lower case x are accepted, and the
     * phone input type brings up a numeric keypad.
     */
    public static void setIdCardKeyListener(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.setKeyListener(new NumberKeyListener() {
                @Override
                protected char[] getAcceptedChars() {
                    return new char[]{'x', 'X', '1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                }

                @Override
                public int getInputType() {
                    return InputType.TYPE_CLASS_PHONE;
                }
            });
        }
    }

    /**
     * A one-pixel line coloured from the line colour resource.
     */
    public static HorizontalDividerItemDecoration createLineDivider(Context context) {
        return new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.clr_line).size(1).build();
    }

    public static HorizontalDividerItemDecoration createTransparentDivider(Context context) {
        return new HorizontalDividerItemDecoration.Builder(context).colorResId(R.color.transparent)
                .sizeResId(R.dimen.divider_height).build();
    }

    /**
     * The copy is made only when the target file does not exist yet, so an existing file is never
     * overwritten. Any I/O error is printed and swallowed; the streams are then closed and a partly
     * written file is removed, so the next call copies it again.
     */
    public static void copyRawResource(Context context, String des, int id) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // The app file directory is created first; des is opened as given, so it needs to lie
            // in a directory that already exists.
            File dir = new File(Constants.getFileDir(context));
            if (!dir.exists()) { // 如果文件夹不存在
                Logger.d("Mkdirs==", dir.mkdirs()); // 创建目录
            }
            File file = new File(des);
            if (!file.exists()) {
                is = context.getResources().openRawResource(id);
                fos = new FileOutputStream(des);
                // Copies in 7 KB chunks until read returns zero or -1.
                byte[] buffer = new byte[7168];
                int count = 0;
                while ((count = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, count);
                }
                fos.close();
                is.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (is != null) is.close();
                if (fos != null) fos.close();
            } catch (Exception ignored) {
            }
            if (fos != null) new File(des).delete();
        }
    }

    public static void hideKeyboard(Context context, View view) {
        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Splits seconds into hours, minutes and seconds, e.g. 3725 gives "01:02:05". Hours are not
     * capped, so 360000 gives "100:00:00"; the fixed locale keeps ASCII digits.
     */
    public static String formatTime(int time) {
        int hours = time / 3600;
        int minutes = (time % 3600) / 60;
        int seconds = (time % 3600) % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * Drops the hour field when it is zero, e.g. 125 gives "02:05" while 3725 still gives
     * "01:02:05".
     */
    public static String formatTimeOmitHour(int time) {
        int hours = time / 3600;
        int minutes = (time % 3600) / 60;
        int seconds = (time % 3600) % 60;
        String formattedTime;
        if (hours > 0) {
            formattedTime = String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, seconds);
        } else {
            formattedTime = String.format(Locale.CHINA, "%02d:%02d", minutes, seconds);
        }
        return formattedTime;
    }

    public static void addBankCardSpacing(final EditText editText) {
        // Regroups the text into blocks of four separated by spaces after each edit and keeps the
        // cursor after the same digit. The state fields below carry values from one callback to
        // the next within a single edit.
        editText.addTextChangedListener(new TextWatcher() {
            int beforeTextLength = 0;// 改变前长度
            int onTextLength = 0;// 改变时长度
            boolean isChanged = false;// 标记是否变化
            int location = 0;// 记录光标的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Records the old length and the number of spaces in it, used later to work out
                // how far the cursor must move.
                this.beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                this.onTextLength = s.length();

                // The buffer holds the new text and is rebuilt from it in afterTextChanged.
                buffer.append(s.toString());

                // Skips reformatting when the length is unchanged or the text is three characters
                // or less. The isChanged check also absorbs the nested callbacks that setText
                // below triggers: the nested call finds the flag set, clears it and returns.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                isChanged = true;
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isChanged) {
                    // The cursor is read before rewriting, since setText would move it.
                    location = editText.getSelectionEnd();
                    int index = 0;
                    // All existing spaces are removed first so grouping always starts from the
                    // bare digits.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting shifts later characters, so fixed indices 4, 9, 14 and 19 give
                        // groups of four: "1234567890" becomes "1234 5678 90".
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Moves the cursor past newly added spaces: typing a fifth digit after "1234"
                    // gives "1234 5", so the cursor goes from 5 to 6.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    // Clamped to the rebuilt text so setSelection never gets an out-of-range
                    // index.
                    if (location > buffer.length()) {
                        location = buffer.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    editText.setText(buffer.toString());
                    Editable etable = editText.getText();
                    Selection.setSelection(etable, location);
                    // Cleared after the rewrite so the next user edit is handled again.
                    isChanged = false;
                }
            }
        });
    }

    /**
     * Maps a bank code to its icon resource; any unknown code falls back to the launcher icon. The
     * code must not be null, because a switch on a null String throws NullPointerException.
     */
    public static int getBankIconRes(String bankCode) {
        int res;
        switch (bankCode) {
            case "icbc":
                res = R.mipmap.ic_bank_icbc;
                break;
            case "abchina":
                res = R.mipmap.ic_bank_abchina;
                break;
            case "ccb":
                res = R.mipmap.ic_bank_ccb;
                break;
            case "boc":
                res = R.mipmap.ic_bank_boc;
                break;
            case "yl":
                res = R.mipmap.ic_bank_yl;
                break;
            case "bankcomm":
                res = R.mipmap.ic_bank_bankcomm;
                break;
            case "cebbank":
                res = R.mipmap.ic_bank_cebbank;
                break;
            case "psbc":
                res = R.mipmap.ic_bank_psbc;
                break;
            case "cib":
                res = R.mipmap.ic_bank_cib;
                break;
            case "cmbchina":
                res = R.mipmap.ic_bank_cmbchina;
                break;
            case "gaungfab":
                res = R.mipmap.ic_bank_gaungfab;
                break;
            case "ecitic":
                res = R.mipmap.ic_bank_ecitic;
                break;
            case "cmbc":
                res = R.mipmap.ic_bank_cmbc;
                break;
            case "pinganb":
                res = R.mipmap.ic_bank_pinganb;
                break;
            case "hengfengb":
                res = R.mipmap.ic_bank_hengfengb;
                break;
            case "pufab":
                res = R.mipmap.ic_bank_pufab;
                break;
            case "baotoub":
                res = R.mipmap.ic_bank_baotoub;
                break;
            case "beijingb":
                res = R.mipmap.ic_bank_beijingb;
                break;
            case "bohaib":
                res = R.mipmap.ic_bank_bohaib;
                break;
            case "dalianb":
                res = R.mipmap.ic_bank_dalianb;
                break;
            case "hangzhoub":
                res = R.mipmap.ic_bank_hangzhoub;
                break;
            case "jiangsub":
                res = R.mipmap.ic_bank_jiangsub;
                break;
            case "kunlunb":
                res = R.mipmap.ic_bank_kunlunb;
                break;
            case "nanjingb":
                res = R.mipmap.ic_bank_nanjingb;
                break;
            case "ningbob":
                res = R.mipmap.ic_bank_ningbob;
                break;
            case "shanghaib":
                res = R.mipmap.ic_bank_shanghaib;
                break;
            case "zheshangb":
                res = R.mipmap.ic_bank_zheshangb;
                break;
            case "huaxiab":
                res = R.mipmap.ic_bank_huaxiab;
                break;
            default:
                res = R.mipmap.ic_launcher;
                break;
        }
        return res;
    }
}
