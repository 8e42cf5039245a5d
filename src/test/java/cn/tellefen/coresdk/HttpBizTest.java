/*
 * Exercises HttpBiz's post, get, upload and download builders against the server whose base URL
 * comes from TestSupport.SERVER. Before each test, init configures HttpBiz with a params handler
 * that adds os=android to every request. Each call reports through a presenter's onBizSucceed into
 * the shared list got, and answer() waits for and pops the oldest entry, so calls are issued and
 * awaited strictly one at a time. Envelope maps the server's JSON envelope onto BaseHttpEntity,
 * and the tests expect failed requests to arrive as Envelopes that carry only a message. Failed
 * downloads reach the file presenter as null.
 */
package cn.tellefen.coresdk;

import android.util.Pair;

import cn.tellefen.coresdk.mvp.model.BaseHttpEntity;
import cn.tellefen.coresdk.mvp.model.HttpBiz;
import cn.tellefen.coresdk.mvp.presenter.BasePresenter;
import cn.tellefen.coresdk.mvp.view.IView;
import cn.welvolio.app.TestSupport;

import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** coresdk's Retrofit stack (HttpBiz) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class HttpBizTest {

	/** The server's envelope as a BaseHttpEntity, so failures become error entities. */
	public static class Envelope implements BaseHttpEntity {
		/**
		 * Only 1 counts as success in isSucceed; other values, including createError's -1, are
		 * failures.
		 */
		int code;
		String message;
		JsonObject reqdata;

		@Override
		public BaseHttpEntity createError(String desc) {
			Envelope e = new Envelope();
			// -1 can never equal 1, so an error entity always reports isSucceed false.
			e.code = -1;
			e.message = desc;
			return e;
		}

		@Override
		public int getCode() {
			return code;
		}

		@Override
		public boolean isSucceed() {
			return code == 1;
		}

		@Override
		public String getMsg() {
			return message;
		}

		@Override
		public Object getData() {
			return reqdata;
		}
	}

	/**
	 * IView is given as a lambda that returns the Robolectric application.
	 */
	private final IView view = RuntimeEnvironment::getApplication;
	/**
	 * The presenters' callbacks add to this list and answer() drains it, hence the synchronized
	 * wrapper.
	 */
	private final List<Object> got = Collections.synchronizedList(new ArrayList<>());
	private final BasePresenter<Envelope, IView> envelopes = new BasePresenter<Envelope, IView>(view) {
		@Override
		public void onBizSucceed(Envelope entity, IView v) {
			got.add(entity);
		}
	};
	/**
	 * The download presenter: it receives the saved file, or null when the download fails.
	 */
	private final BasePresenter<File, IView> files = new BasePresenter<File, IView>(view) {
		@Override
		public void onBizSucceed(File entity, IView v) {
			got.add(entity);
		}
	};

	@Before
	public void init() {
		// Runs before every test, so configuration cleared by attachmentNameAndFailures is rebuilt
		// for the next test; the os=android parameter added here comes back in the upload echo.
		HttpBiz.init(new HttpBiz.Config.ConfigBuilder(RuntimeEnvironment.getApplication())
				.setBaseUrl(TestSupport.SERVER.baseUrl())
				.setParamsHandler(params -> params.put("os", "android"))
				.build());
	}

	/**
	 * Each execute must be matched by exactly one answer(), so every call has to deliver one
	 * callback, null included; until keeps polling while the list is empty.
	 */
	private Object answer() {
		until(() -> !got.isEmpty());
		return got.remove(0);
	}

	/**
	 * Reads alternating keys and values, so params("a", "1", "b", "2") gives {a=1, b=2}; a
	 * repeated key keeps its last value, and an odd count fails on kv[i + 1].
	 */
	private static Map<String, String> params(String... kv) {
		Map<String, String> m = new HashMap<>();
		for (int i = 0; i < kv.length; i += 2) {
			m.put(kv[i], kv[i + 1]);
		}
		return m;
	}

	@Test
	public void postGetUploadAndDownload() throws Exception {
		// Registering a new phone returns a token in reqdata, which the next GET sends back.
		new HttpBiz(envelopes).buildPost().url("LoginByIos/register").params(params("phone", "13500000001", "password", "pw")).execute();
		Envelope login = (Envelope) answer();
		assertTrue(login.isSucceed());
		assertFalse(login.reqdata.get("token").getAsString().isEmpty());

		new HttpBiz(envelopes).buildGet().url("LoginByIos/openAndroidLogin").params(params("token", login.reqdata.get("token").getAsString())).execute();
		assertEquals(1, ((Envelope) answer()).reqdata.get("ishongbao").getAsInt());

		File photo = File.createTempFile("photo", ".png");
		byte[] bytes = new byte[20000];
		// The seed 1 makes the 20000 bytes the same on every run.
		new java.util.Random(1).nextBytes(bytes);
		Files.write(photo.toPath(), bytes);
		List<long[]> sent = new ArrayList<>();
		new HttpBiz(envelopes).buildUpload().url("file/upload").params(params("title", "头像"))
				.file(Pair.create("file", photo)).progressCallback((n, total, done) -> sent.add(new long[]{n, total})).execute();
		JsonObject up = ((Envelope) answer()).reqdata;
		assertEquals("头像", up.get("title").getAsString());
		assertEquals("android", up.get("os").getAsString());
		// The server stores the upload under "upload/" plus the temp file's name, so the stored
		// bytes can be compared directly.
		assertArrayEquals(bytes, TestSupport.state().ossObjects.get("upload/" + photo.getName()));
		assertArrayEquals(new long[]{bytes.length, bytes.length}, sent.get(sent.size() - 1));

		File folder = Files.createTempDirectory("down").toFile();
		List<long[]> read = new ArrayList<>();
		// Downloads from the path the server returned in the upload's "file" field; progress is
		// recorded as {read, total, done as 1 or 0}.
		new HttpBiz(files).buildDownload().url(up.get("file").getAsString()).folder(folder)
				.progressCallback((n, total, done) -> read.add(new long[]{n, total, done ? 1 : 0})).execute();
		File file = (File) answer();
		// The saved file takes the uploaded file's name inside the given folder.
		assertEquals(new File(folder, photo.getName()), file);
		assertArrayEquals(bytes, Files.readAllBytes(file.toPath()));
		assertArrayEquals(new long[]{bytes.length, bytes.length, 1}, read.get(read.size() - 1));
	}

	@Test
	public void attachmentNameAndFailures() throws Exception {
		// the UTF-8 name (filename*) wins over the plain fallback
		TestSupport.state().ossObjects.put("upload/报告 1.txt", new byte[]{1, 2});
		File folder = Files.createTempDirectory("down").toFile();
		// The name goes as a query parameter, and the server answers with the object stored under
		// that name.
		new HttpBiz(files).buildDownload().url("file/download").params(params("name", "报告 1.txt")).folder(folder).execute();
		assertEquals(new File(folder, "报告 1.txt"), answer());

		// Nothing listens on port 1 of the loopback address, so the connection fails before any
		// HTTP exchange.
		new HttpBiz(envelopes).buildGet().url("http://127.0.0.1:1/none").execute();
		assertEquals("网络错误", ((Envelope) answer()).getMsg());

		// an HTML page is no envelope
		new HttpBiz(envelopes).buildGet().url("agreement/index").execute();
		assertEquals("数据错误", ((Envelope) answer()).getMsg());

		// A missing object delivers null and writes nothing: the folder still holds only the
		// earlier file, so its count stays 1.
		new HttpBiz(files).buildDownload().url("upload/none.bin").folder(folder).execute();
		assertNull(answer());
		assertEquals(1, folder.list().length);
		// a "folder" that is a plain file: the file can't be made, so none is handed on
		new HttpBiz(files).buildDownload().url("file/download").params(params("name", "报告 1.txt")).folder(File.createTempFile("plain", ".txt")).execute();
		assertNull(answer());

		// the first biz may come before init and from a presenter with no page: its default config
		// has no context and uses the built-in texts
		ReflectionHelpers.setStaticField(HttpBiz.class, "mRetrofit", null);
		ReflectionHelpers.setStaticField(HttpBiz.class, "mConfig", null);
		new HttpBiz(new BasePresenter<Envelope, IView>(null) {
			@Override
			public void onBizSucceed(Envelope entity, IView v) {
			}
		});
		new HttpBiz(envelopes).buildGet().url("http://127.0.0.1:1/none").execute();
		// Gives the same text as the fully configured run, so the network error message does not
		// depend on init having run.
		assertEquals("网络错误", ((Envelope) answer()).getMsg());
	}
}
