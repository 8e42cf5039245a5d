/*
 * Drives the app's update check against the test server. Each test sets the server's version
 * record, and the main screen's check shows an UpdateDialog when the answered version code is
 * newer. The install intent is then checked after a download made either by the app itself or
 * through the system DownloadManager. sameVersion runs before and after each test so a version set
 * by one test never leaks into the next, and answersNewer calls VersionManager directly where no
 * dialog is expected.
 */
package cn.welvolio.app;

import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.welvolio.app.activity.MainActivity;
import cn.welvolio.app.dialog.UpdateDialog;
import cn.welvolio.app.entity.VersionNew;
import cn.welvolio.app.manager.VersionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

import server.State;

import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * MIME type of an APK; both install paths must put it on the view intent.
     */
    private static final String APK = "application/vnd.android.package-archive";

    /** The server answers the app's own version (and is started) unless a test says otherwise. */
    @Before
    @After
    public void sameVersion() {
        // The code is a string on the server side; updateShownBy raises it to "2" to make the
        // answer newer.
        state().version.ver_code = "1";
        state().version.is_force = 0;
    }

    private static Dialog updateShownBy(State.Version version) {
        // Set before building MainActivity because the check starts during its setup.
        version.ver_code = "2";
        Robolectric.buildActivity(MainActivity.class).setup();
        // Polls until the newest dialog is an UpdateDialog; until() fails the test after 10
        // seconds if it never shows.
        until(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return ShadowDialog.getLatestDialog();
    }

    /** Asks the server through VersionManager.checkVersion; true when it answers a newer version. */
    private static boolean answersNewer(VersionManager manager) {
        // Stays null until a callback fires, which is what until() waits on; a failure throws
        // instead, from inside the callback.
        AtomicReference<Boolean> newer = new AtomicReference<>();
        manager.checkVersion(new VersionManager.VersionCallback() {
            public void onNewVersion(VersionNew result) {
                newer.set(true);
            }

            public void onNoVersion() {
                newer.set(false);
            }

            public void onFailure(Exception e) {
                throw new AssertionError(e);
            }
        });
        until(() -> newer.get() != null);
        return newer.get();
    }

    @Test
    public void newerVersionShowsUpdateAndItsDownloadIsInstalled() throws Exception {
        State.Version version = state().version;
        version.ver_name = "1.1";
        version.ver_describe = "修复红包领取";
        Dialog dialog = updateShownBy(version);
        // The dialog prefixes the version name with "V": ver_name "1.1" is shown as "V1.1".
        assertEquals("V1.1", ((TextView) dialog.findViewById(R.id.txt_version)).getText().toString());
        assertEquals("修复红包领取", ((TextView) dialog.findViewById(R.id.txt_describe)).getText().toString());

        // Starts the in-app download; the test takes the dialog closing as the point where the
        // file is complete.
        dialog.findViewById(R.id.btn_positive).performClick();
        until(() -> !dialog.isShowing());
        File apk = new File(Environment.getExternalStorageDirectory(), "tuijian.apk");
        // The file on external storage must match the server's APK bytes exactly.
        assertArrayEquals(state().apk, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(APK, install.getType());
        // The installer gets the file through the app's FileProvider authority rather than a file
        // URI.
        assertEquals("content://cn.welvolio.app.fileprovider/external/tuijian.apk", install.getData().toString());
    }

    @Test
    public void forcedUpdateCannotBeCancelled() {
        state().version.is_force = 1;
        Dialog dialog = updateShownBy(state().version);
        // With is_force 1, back is ignored and the close button is hidden.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        assertEquals(View.GONE, dialog.findViewById(R.id.ibtn_close).getVisibility());
    }

    @Test
    public void sameVersionShowsNothing() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // False because sameVersion left the server on code "1", and no dialog appears either.
        assertFalse(answersNewer(VersionManager.getInstance(RuntimeEnvironment.getApplication())));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void systemDownloadCompleteOpensTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        // the singleton keeps the application of the test that made it; this test reads its preferences
        ReflectionHelpers.setStaticField(VersionManager.class, "versionManager", null);
        VersionManager manager = VersionManager.getInstance(app);
        // The answer is not checked; the call only has to complete before the download is queued.
        answersNewer(manager);
        manager.downloadBySystem();
        // downloadBySystem stores the DownloadManager id under REFERNECE_ID; -1 only comes back if
        // nothing was stored.
        long id = app.getSharedPreferences(VersionManager.SHARED_PREFERENCES_NAME, 0).getLong(VersionManager.REFERNECE_ID, -1);
        ShadowDownloadManager downloads = Shadow.extract(app.getSystemService(Context.DOWNLOAD_SERVICE));
        ShadowDownloadManager.ShadowRequest request = Shadow.extract(downloads.getRequest(id));
        // a failed download has nothing to install
        request.setStatus(DownloadManager.STATUS_FAILED);
        // Each broadcast is followed by idling the main looper so the receiver runs before the
        // assertion.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A completion for another id (id + 1) is ignored even though the status is now
        // successful.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(APK, install.getType());
        // The data ends with "/" and the download id, e.g. ".../5" for id 5, and the flags let the
        // installer read it.
        assertTrue(install.getData().toString().endsWith("/" + id));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
