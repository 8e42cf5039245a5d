/*
 * Performs GET, form POST, multipart upload and streaming download requests through Retrofit with
 * RxJava 2, and hands each result to the owning presenter. A static Retrofit and Config are shared
 * by every instance: init sets them, and the constructor falls back to a default Config if init
 * was never called. Callers get a builder from one of the build methods, set url, params and
 * headers, then call execute. That runs the configured param and header handlers, sends the
 * request on the io scheduler and delivers the result on the main thread. Response bodies are
 * parsed into the presenter's first generic type argument and stored in mData, which the observers
 * pass to onBizSucceed.
 */
package cn.tellefen.coresdk.mvp.model;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;

import cn.tellefen.coresdk.R;
import cn.tellefen.coresdk.mvp.presenter.IPresenter;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.tellefen.coresdk.util.Callback;
import cn.tellefen.coresdk.util.HttpLoggerInterceptor;
import cn.tellefen.coresdk.util.WriteToDiskUtils;

import com.google.gson.Gson;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.ForwardingSink;
import okio.ForwardingSource;
import okio.Okio;
import okio.Sink;
import okio.Source;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public class HttpBiz extends BaseBiz {

    //region Constant Variables
    private static final String TAG = "HttpBiz";
    //endregion

    //region Class Variables
    private static Retrofit mRetrofit;
    /**
     * Shared by every instance; its handlers, default error classes, context and base URL are read
     * on each request, so replacing it through init affects all later calls.
     */
    private static Config mConfig;
    //endregion

    //region Member Variables
    private Type mResultType;
    /**
     * Last parsed result or error entity for this instance; each request overwrites it, and it is
     * passed to the presenter on completion. It stays null when no result type could be resolved.
     */
    private Object mData;
    /**
     * One observer per instance, reused for every GET, POST and upload it issues, so each request
     * on this instance writes the same mData field.
     */
    private HttpObserver mHttpObserver;
    //endregion

    //region Public methods
    public static void init(Config config) {
        // Config is stored before the Retrofit is built; calling init again swaps both, and
        // instances created earlier use the new ones on their next request.
        mConfig = config;
        // Connect and write timeouts are 20 seconds; the read timeout is left at OkHttp's default.
        OkHttpClient.Builder okHttpBuilder = buildOkHttpWithLogger();
        mRetrofit = buildRetrofit(config.mBaseUrl, okHttpBuilder);
    }
    //endregion

    //region Private methods

    private static OkHttpClient.Builder buildOkHttpWithLogger() {
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        // 添加超时时间
        okHttpBuilder.connectTimeout(20 * 1000, TimeUnit.MILLISECONDS)
                .writeTimeout(20 * 1000, TimeUnit.MILLISECONDS);

        HttpLoggerInterceptor httpLoggerInterceptor = new HttpLoggerInterceptor();
        // BODY level logs the full request and response bodies for every call made through the
        // shared client.
        httpLoggerInterceptor.setLevel(HttpLoggerInterceptor.Level.BODY);
        okHttpBuilder.addInterceptor(httpLoggerInterceptor);
        return okHttpBuilder;
    }
    //endregion

    private static Retrofit buildRetrofit(String baseUrl, OkHttpClient.Builder okHttpBuilder) {
        // Must run before okHttpBuilder.build() below, or the socket factory would not reach the
        // built client.
        buildCertificate(okHttpBuilder);
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpBuilder.build())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    private static void buildCertificate(OkHttpClient.Builder okHttpBuilder) {
        //配置https证书
        try {
            // use the platform's default trust store to verify server certificates
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first trust manager as an X509 one; the same instance goes to both the
            // SSLContext and OkHttp, which takes a socket factory together with its matching trust
            // manager.
            X509TrustManager xtm = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];

            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{xtm}, new SecureRandom());
            SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
            okHttpBuilder.sslSocketFactory(sslSocketFactory, xtm);

        } catch (Exception e) {
            // Any failure is only printed, and the builder keeps OkHttp's own default TLS setup.
            e.printStackTrace();
        }
    }

    //region Constructors
    public HttpBiz(IPresenter presenter) {
        super(presenter);
        // Resolved before any request, so createData and createErrorData know the target type.
        getParameterizedType();
        mHttpObserver = new HttpObserver();
        // Lazy setup for code that never called init: a default Config is built with the
        // presenter's view context when one is available, otherwise with a null context.
        if (mRetrofit == null) {
            if (mConfig == null) {
                mConfig = new Config.ConfigBuilder(
                        presenter == null || presenter.getView() == null ? null : presenter.getView().getContext()
                ).build();
            }
            init(mConfig);
        }
    }
    //endregion

    //region Public methods
    /**
     * 获取Get请求的对象
     * 默认会自动使用Presenter中预先声明的返回值类型作为泛型解析
     *
     * @return GetBuilder
     */
    public GetBuilder buildGet() {
        return new GetBuilder(this);
    }

    /**
     * 获取Post请求的对象
     * 默认会自动使用Presenter中预先声明的返回值类型作为泛型解析
     *
     * @return PostBuilder
     */
    public PostBuilder buildPost() {
        return new PostBuilder(this);
    }

    /**
     * 获取上传文件请求的对象
     * 默认会自动使用Presenter中预先声明的返回值类型作为泛型解析
     *
     * @return UploadBuilder
     */
    public UploadBuilder buildUpload() {
        return new UploadBuilder(this);
    }

    /**
     * 获取下载文件请求的对象
     * 默认会自动使用Presenter中预先声明的返回值类型作为泛型解析
     *
     * @return DownloadBuilder
     */
    public DownloadBuilder buildDownload() {
        return new DownloadBuilder(this);
    }
    //endregion

    //region Private methods
    private void post(String url, Map<String, String> params, Map<String, String> headerMap) {
        // Handlers run first and may add entries to the same maps that are then sent, so global
        // params and headers join every request.
        buildParams(params);
        buildHeader(headerMap);
        // Network work runs on the io scheduler; mHttpObserver receives the body on the main
        // thread.
        mRetrofit.create(HttpService.class)
                .post(url, params, headerMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHttpObserver);
    }

    private void get(String url, Map<String, String> params, Map<String, String> headerMap) {
        // Same order as post: the handlers fill the maps, then the parameters go out as a query
        // string instead of a form body.
        buildParams(params);
        buildHeader(headerMap);
        mRetrofit.create(HttpService.class)
                .get(url, params, headerMap)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHttpObserver);
    }

    private void upload(String url, Map<String, String> params, Map<String, String> headerMap, Pair<String, File> file, final ProgressCallback progressCallback) {
        buildParams(params);
        buildHeader(headerMap);

        //开始上传
        RequestBody requestFile = new ProgressRequestBody(RequestBody.create(MediaType.parse("multipart/form-data"), file.second), progressCallback);
        // The file is wrapped so that each chunk written reports progress; the part takes its
        // field name from file.first and its filename from the file itself.
        MultipartBody.Part body = MultipartBody.Part.createFormData(file.first, file.second.getName(), requestFile);

        // A separate client for each upload; buildRetrofit below also applies the certificate
        // setup to it.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addNetworkInterceptor(chain -> {
            // 拦截
            return chain.proceed(chain.request());
        });

        int i = 0;
        // Sized after buildParams has run, so entries added by the params handler are counted.
        // Text fields fill the array first and the file goes last: two params give parts[0] and
        // parts[1], with the file at parts[2].
        MultipartBody.Part[] parts = new MultipartBody.Part[params.size() + 1];
        Set<Map.Entry<String, String>> entries = params.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            parts[i] = MultipartBody.Part.createFormData(entry.getKey(), entry.getValue());
            i++;
        }
        parts[i] = body;
        // A new Retrofit on the shared base URL, so the progress-tracking body is sent by this
        // call's own client.
        buildRetrofit(mRetrofit.baseUrl().toString(), okHttpBuilder)
                .create(HttpService.class)
                .upload(url, headerMap, parts)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(mHttpObserver);
    }

    private void download(String url, Map<String, String> params, Map<String, String> headerMap, File folder, String filename, ProgressCallback progressCallback) {
        buildParams(params);
        buildHeader(headerMap);

        // A client for this download whose network interceptor wraps the response body, so bytes
        // read while the file is written report progress.
        OkHttpClient.Builder okHttpBuilder = new OkHttpClient.Builder();
        okHttpBuilder.addNetworkInterceptor(chain -> {
            // 拦截
            Response originalResponse = chain.proceed(chain.request());
            return originalResponse.newBuilder()
                    .body(new ProgressResponseBody(originalResponse.body(), progressCallback))
                    .build();
        });

        // The streaming call keeps the whole Response so prepareFilename can read its headers; the
        // map step writes the file on the io thread before the result reaches the main thread.
        buildRetrofit(mRetrofit.baseUrl().toString(), okHttpBuilder)
                .create(HttpService.class)
                .download(url, params, headerMap)
                .map(response -> {
                    // here is where the file gets created, but in the outer scope we don't get access
                    // to the reference of the created file
                    String realname;
                    if (TextUtils.isEmpty(filename))
                        realname = prepareFilename(response);
                    else realname = filename;

                    // A null folder selects the public Downloads directory of external storage.
                    File downloadFile = new File(folder == null ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) : folder, realname);

                    boolean succeed = WriteToDiskUtils.writeResponseBodyToDisk(response.body(), downloadFile);
                    // A failed write removes any partial file and gives null, which RxJava 2
                    // signals as an error, so the observer's onError path runs.
                    if (!succeed) {
                        downloadFile.delete();
                        downloadFile = null;
                    }
                    return downloadFile;
                })
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new DownloadObserver());
    }

    private String prepareFilename(retrofit2.Response<ResponseBody> response) {
        // Name order: filename*= from Content-Disposition, then filename=, then the last URL path
        // segment, then the URL host.
        String realname = null;
        //get raw header
        String contentDisposition = response.headers().get("content-disposition");
        if (!TextUtils.isEmpty(contentDisposition)) {

            // Each ';'-separated part is checked; a filename*= match ends the loop, but a plain
            // filename= match does not, so a later filename= part replaces an earlier one.
            String[] values = contentDisposition.split(";");
            for (int i = 0; i < values.length; i++) {
                if (values[i].contains("filename*=")) {
                    //value like UTF-8''<url-encoded filename>
                    String[] split = values[i].split("=");
                    // E.g. filename*=UTF-8''report%20v2.pdf: the last '='-piece splits on
                    // apostrophes into [UTF-8, empty, report%20v2.pdf], giving charset UTF-8 and
                    // the name report v2.pdf after decoding.
                    String[] filenames = split[split.length - 1].split("'");
                    //filename value array
                    if (filenames.length > 0) {
                        //the first of array is charset
                        String charset = filenames[0];
                        //the last of array is filename
                        realname = filenames[filenames.length - 1];
                        //decode with charset
                        realname = decodeName(realname, charset);
                        break;
                    }
                }

                if (values[i].contains("filename=")) {
                    // E.g. filename="a.txt" splits into [ filename, "a.txt"]; the quotes are
                    // removed and the value is URL-decoded as UTF-8. A part with nothing after '='
                    // splits into one piece and leaves the name unchanged.
                    String[] split = values[i].split("=");
                    String filename = split[split.length - 1];
                    if (split.length > 1) {
                        //decode with UTF-8
                        realname = decodeName(filename.replaceAll("\"",""), "UTF-8");
                    }
                }
            }
        }
        // Keeps only the text after the last '/' or '\', so the file is created directly in the
        // chosen folder.
        realname = lastNameSegment(realname);
        //set filename from path
        if (TextUtils.isEmpty(realname)) {
            HttpUrl url = response.raw().request().url();
            //handle url
            List<String> paths = url.pathSegments();
            if (null == paths || paths.isEmpty()) {
                realname = url.host();
            } else {
                realname = paths.get(paths.size() - 1);
            }
            // E.g. a path ending in files/report%20v2.pdf gives report v2.pdf.
            realname = lastNameSegment(decodeName(realname, "UTF-8"));
            if (TextUtils.isEmpty(realname)) {
                realname = url.host();
            }
        }

        return realname;
    }

    /**
     * E.g. a/b\c.txt gives c.txt, and dir/ gives an empty string; a bare . or .. also becomes
     * empty, so callers fall back to another name source.
     */
    private String lastNameSegment(String name) {
        if (name == null) {
            return null;
        }
        String base = name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
        if (".".equals(base) || "..".equals(base)) {
            return "";
        }
        return base;
    }

    /**
     * Decodes with the given charset, falls back to UTF-8 if that charset is unsupported, and then
     * to the platform-default decode; as in any URL decoding, '+' also becomes a space.
     */
    private String decodeName(String realname, String charset) {
        try {
            realname = URLDecoder.decode(realname, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            try {
                realname = URLDecoder.decode(realname, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                realname = URLDecoder.decode(realname);
            }
        }
        return realname;
    }

    /**
     * Reads the first type argument of the presenter's direct generic superclass, so a presenter
     * extending a base typed with List<User> gives List<User>. If that superclass is not
     * parameterized the cast fails, the error is printed and mResultType stays null.
     */
    private void getParameterizedType() {
        if (mPresenter != null) {
            try {
                ParameterizedType genericSuperclass = (ParameterizedType) mPresenter.getClass().getGenericSuperclass();
                mResultType = genericSuperclass.getActualTypeArguments()[0];
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void buildParams(Map<String, String> params) {
        // The handler edits the given map in place; with no handler, the map is sent as built.
        if (mConfig.mParamsHandler != null) {
            mConfig.mParamsHandler.onCallback(params);
        }
    }

    private void buildHeader(Map<String, String> params) {
        if (mConfig.mHeaderHandler != null) {
            mConfig.mHeaderHandler.onCallback(params);
        }
    }

    /**
     * Chooses by raw type: String keeps the body text, JSONObject and JSONArray parse it with
     * org.json, and anything else goes to Gson with the full generic type, so List<User> still
     * deserializes its elements.
     */
    private void createData(ResponseBody response) {
        if (mResultType != null) {
            try {
                Type type = mResultType;
                if (mResultType instanceof ParameterizedType)
                    type = ((ParameterizedType) mResultType).getRawType();
                if (type == String.class) {
                    mData = response.string();
                } else if (type == JSONObject.class) {
                    mData = new JSONObject(response.string());
                } else if (type == JSONArray.class) {
                    mData = new JSONArray(response.string());
                } else {
                    mData = new Gson().fromJson(response.string(), mResultType);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure is replaced by an error entity from createErrorData; the
                // localized text needs a context, otherwise a built-in text is used.
                createErrorData(mConfig.mContext != null ? mConfig.mContext.getResources().getString(R.string.data_parse_error) : "数据错误");
            }
        } else {
            // An unread body is still closed, so its connection is released.
            response.close();
        }
    }

    /**
     * Builds an error result only when the result type is a subclass of a configured default
     * class: the result class is created with its no-arg constructor, and createError(String),
     * looked up on the default class, is invoked on it. Any reflection failure is printed and
     * leaves mData as it was.
     */
    private void createErrorData(String errorMsg) {
        try {
            Class<?> result = null;
            if (mResultType instanceof ParameterizedType) {
                result = (Class<?>) ((ParameterizedType) mResultType).getRawType();
            } else if (mResultType instanceof Class) {
                result = (Class<?>) mResultType;
            }
            // Each matching default class overwrites mData, and HashSet iteration order is
            // unspecified, so with several matches any one of them may win.
            for (Class<? extends BaseHttpEntity> defaultClass : mConfig.mDefaultClasses) {
                if (defaultClass.isAssignableFrom(result)) {
                    Object base = result.newInstance();
                    Method createError = defaultClass.getMethod("createError", String.class);
                    mData = createError.invoke(base, errorMsg);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //endregion

    //region Interfaces
    public interface ProgressCallback {
        /**
         * done is true when the written count reaches the length (upload) or the stream ends
         * (download); contentLength may be -1 when the length is unknown.
         */
        void onProgress(long bytesRead, long contentLength, boolean done);
    }
    //endregion

    //region Inner Classes
    public static class GetBuilder extends BaseBuilder<GetBuilder> {
        private GetBuilder(HttpBiz biz) {
            super(biz);
        }

        @Override
        public void execute() {
            biz.get(url, params, headers);
        }
    }

    public static class PostBuilder extends BaseBuilder<PostBuilder> {
        private PostBuilder(HttpBiz biz) {
            super(biz);
        }

        @Override
        public void execute() {
            biz.post(url, params, headers);
        }
    }

    public static class UploadBuilder extends BaseBuilder<UploadBuilder> {
        /**
         * first is the multipart field name and second the file to send; set it before execute,
         * since upload reads both.
         */
        private Pair<String, File> file;
        private ProgressCallback progressCallback;

        private UploadBuilder(HttpBiz biz) {
            super(biz);
        }

        public UploadBuilder file(Pair<String, File> file) {
            this.file = file;
            return this;
        }

        public UploadBuilder progressCallback(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        @Override
        public void execute() {
            biz.upload(url, params, headers, file, progressCallback);
        }
    }

    public static class DownloadBuilder extends BaseBuilder<DownloadBuilder> {
        private ProgressCallback progressCallback;
        private File folder;
        private String filename;

        private DownloadBuilder(HttpBiz biz) {
            super(biz);
        }

        public DownloadBuilder progressCallback(ProgressCallback progressCallback) {
            this.progressCallback = progressCallback;
            return this;
        }

        public DownloadBuilder folder(File folder) {
            this.folder = folder;
            return this;
        }

        /**
         * if filename was empty,it will auto complete filename from the response headers or url when you invoke execute method
         *
         * @param filename
         * @return
         */
        public DownloadBuilder filename(String filename) {
            this.filename = filename;
            return this;
        }

        @Override
        public void execute() {
            biz.download(url, params, headers, folder, filename, progressCallback);
        }
    }

    public static class Config {
        /**
         * Error-entity base classes checked by createErrorData; BaseHttpEntity is added on
         * creation.
         */
        private Set<Class<? extends BaseHttpEntity>> mDefaultClasses;
        private ResponseHandler mResponseHandler;
        private Callback mParamsHandler;
        private Callback mHeaderHandler;
        private String mBaseUrl;
        private Context mContext;

        private Config(Context context) {
            mDefaultClasses = new HashSet<>();
            mDefaultClasses.add(BaseHttpEntity.class);
            //默认预设域名，建议使用以下方法手动设置
            mBaseUrl = "http://api.sdk.example/";
            // A null context leaves mContext null; the error texts then fall back to built-in ones.
            mContext = context == null ? null : context.getApplicationContext();
        }

        public static class ConfigBuilder {
            /**
             * build returns this same instance, so setters called after build still change the
             * Config already handed out.
             */
            private Config mConfig;

            public ConfigBuilder(Context context) {
                mConfig = new Config(context);
            }

            /**
             * Adds to a set, so duplicates are ignored and BaseHttpEntity stays included.
             */
            public ConfigBuilder addDefaultClass(Class<? extends BaseHttpEntity>... cls) {
                for (int i = 0; i < cls.length; i++) {
                    mConfig.mDefaultClasses.add(cls[i]);
                }
                return this;
            }

            public ConfigBuilder setResponseHandler(ResponseHandler handler) {
                mConfig.mResponseHandler = handler;
                return this;
            }

            public ConfigBuilder setParamsHandler(Callback<Map<String, String>> handler) {
                mConfig.mParamsHandler = handler;
                return this;
            }

            public ConfigBuilder setHeaderHandler(Callback<Map<String, String>> handler) {
                mConfig.mHeaderHandler = handler;
                return this;
            }

            public ConfigBuilder setBaseUrl(String url) {
                mConfig.mBaseUrl = url;
                return this;
            }

            public Config build() {
                return mConfig;
            }
        }
    }

    public interface ResponseHandler {
        /**
         * 拦截Response
         *
         * @param response
         * @param view     为Presenter中的一个IView的对象（View，fragment，Activity）
         * @return true 中断回传，自己处理
         * false     继续回传，再调用Presenter中对应的方法
         */
        boolean handlerResponse(Object response, IView view);
    }

    /**
     * Collects url, params and headers; T is the concrete builder, so chained setters keep its
     * type. The defaults are an empty url and empty mutable maps.
     */
    private abstract static class BaseBuilder<T extends BaseBuilder> {
        protected String url;
        protected Map<String, String> params;
        protected Map<String, String> headers;
        protected HttpBiz biz;

        private BaseBuilder(HttpBiz biz) {
            this.biz = biz;
            this.url = "";
            this.params = new HashMap<>();
            this.headers = new HashMap<>();
        }

        /**
         * 执行前配置
         *
         * @param url
         * @return
         */
        public T url(String url) {
            this.url = url;
            return (T) this;
        }

        /**
         * 执行前配置
         *
         * @param params
         * @return
         */
        public T params(Map<String, String> params) {
            // Replaces the default map; the map passed in is the one handed to the params handler
            // and then sent.
            this.params = params;
            return (T) this;
        }

        /**
         * 执行前配置
         *
         * @param headers
         * @return
         */
        public T headers(Map<String, String> headers) {
            this.headers = headers;
            return (T) this;
        }

        /**
         * 执行前需要配置
         */
        public abstract void execute();
    }

    private interface HttpService {
        @FormUrlEncoded
        @POST()
        Observable<ResponseBody> post(@Url String url, @FieldMap() Map<String, String> params, @HeaderMap Map<String, String> headers);

        @GET()
        Observable<ResponseBody> get(@Url String url, @QueryMap() Map<String, String> params, @HeaderMap Map<String, String> headers);

        @Multipart
        @POST()
        Observable<ResponseBody> upload(@Url String url, @HeaderMap Map<String, String> headers, @Part MultipartBody.Part... files);

        @Streaming
        @GET
        Observable<retrofit2.Response<ResponseBody>> download(@Url String url,
                                                              @QueryMap Map<String, String> params,
                                                              @HeaderMap Map<String, String> headers
        );
    }

    /**
     * Progress-reporting request and response bodies
     */

    private static class ProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final ProgressCallback progressCallback;
        /**
         * Created once in source() and reused, so every reader shares one byte counter.
         */
        private BufferedSource bufferedSource;

        ProgressResponseBody(ResponseBody responseBody, ProgressCallback progressCallback) {
            this.responseBody = responseBody;
            this.progressCallback = progressCallback;
        }

        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        @Override
        public BufferedSource source() {
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private Source source(Source source) {
            return new ForwardingSource(source) {
                long totalBytesRead = 0L;

                @Override
                public long read(@NonNull Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    final boolean done = bytesRead == -1;
                    // Each read posts a callback to the main thread; the action reads
                    // totalBytesRead when it runs, so it can show a later total than at posting,
                    // while done is fixed for each read.
                    if (progressCallback != null)
                        Completable.complete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        progressCallback.onProgress(totalBytesRead, responseBody.contentLength(), done);
                                    }
                                });
                    return bytesRead;
                }
            };
        }
    }

    private static class ProgressRequestBody extends RequestBody {
        private final RequestBody requestBody;
        private final ProgressCallback progressCallback;

        ProgressRequestBody(RequestBody requestBody, ProgressCallback progressCallback) {
            this.requestBody = requestBody;
            this.progressCallback = progressCallback;
        }

        @Nullable
        @Override
        public MediaType contentType() {
            return requestBody.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return requestBody.contentLength();
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // Each write goes to the sink it is given, so a repeated write (a retry or a redirect)
            // sends the body again.
            BufferedSink bufferedSink = Okio.buffer(sink(sink));
            requestBody.writeTo(bufferedSink);
            bufferedSink.flush();
        }

        private Sink sink(Sink sink) {
            return new ForwardingSink(sink) {
                // Fresh counters for each writeTo call, since a new sink is built each time, so a
                // resent body counts from zero again.
                long bytesWritten = 0L;
                long contentLength = 0L;

                @Override
                public void write(@NonNull Buffer source, long byteCount) throws IOException {
                    super.write(source, byteCount);
                    // The length is fetched on the first write and kept; e.g. a 20000-byte body
                    // written as 8192, 8192 and 3616 bytes reports done only after the third
                    // write.
                    if (contentLength == 0) {
                        //获得contentLength的值，后续不再调用
                        contentLength = contentLength();
                    }

                    //增加当前写入的字节数
                    bytesWritten += byteCount;

                    if (progressCallback != null)
                        Completable.complete()
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action() {
                                    @Override
                                    public void run() throws Exception {
                                        progressCallback.onProgress(bytesWritten, contentLength, bytesWritten == contentLength);
                                    }
                                });
                }
            };
        }
    }

    /**
     * Reused for every request of this instance; onNext stores the parsed body and onComplete
     * delivers it.
     */
    private class HttpObserver implements Observer<ResponseBody> {

        @Override
        public void onSubscribe(@NonNull Disposable d) {
        }

        @Override
        public void onNext(@NonNull ResponseBody responseBody) {
            createData(responseBody);
        }

        @Override
        public void onError(@NonNull Throwable e) {
            e.printStackTrace();
            // Turns any failure, not only timeouts, into an error entity, then calls onComplete
            // itself, since RxJava does not call onComplete after onError.
            createErrorData(mConfig.mContext != null ? mConfig.mContext.getResources().getString(R.string.network_timeout) : "网络错误");
            onComplete();
        }

        @Override
        public void onComplete() {
            // The ResponseHandler sees the result first, together with the presenter's view or
            // null; returning true keeps the result from the presenter.
            boolean intercept = false;
            if (mConfig.mResponseHandler != null) {
                intercept = mConfig.mResponseHandler.handlerResponse(mData, mPresenter != null && mPresenter.getView() != null ? mPresenter.getView() : null);
            }
            if (!intercept && mPresenter != null) {
                mPresenter.onBizSucceed(mData);
            }
        }
    }

    private class DownloadObserver implements Observer<File> {
        @Override
        public void onSubscribe(Disposable d) {

        }

        @Override
        public void onNext(File file) {
            // The downloaded file, delivered to the presenter in onComplete.
            mData = file;
        }

        @Override
        public void onError(Throwable e) {
            e.printStackTrace();
            // A failed write or request still reaches the presenter, with whatever mData already
            // held.
            onComplete();
        }

        @Override
        public void onComplete() {
            if (mPresenter != null)
                mPresenter.onBizSucceed(mData);
        }
    }
    //endregion

}
