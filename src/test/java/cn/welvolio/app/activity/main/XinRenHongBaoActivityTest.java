/*
 * Checks the new-user envelope screen. claim builds XinRenHongBaoActivity with PARAMS_MONEY "1.00"
 * and taps txt_getnow, and untilDialogSays polls the latest dialog's txt_msg. Logged out, the tap
 * starts LoginActivity. Logged in, the first claim credits 100 cents and writes is_first_use as
 * false, and a repeat claim is refused with the balance unchanged.
 */
package cn.welvolio.app.activity.main;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.welvolio.app.R;
import cn.welvolio.app.TestSupport;
import cn.welvolio.app.activity.user.LoginActivity;
import cn.welvolio.app.entity.user.UserInfo;
import cn.welvolio.app.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static cn.welvolio.app.TestSupport.state;
import static cn.welvolio.app.TestSupport.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class XinRenHongBaoActivityTest {

    private XinRenHongBaoActivity claim() {
        Intent intent = new Intent(Constant.mApp, XinRenHongBaoActivity.class).putExtra(XinRenHongBaoActivity.PARAMS_MONEY, "1.00");
        XinRenHongBaoActivity screen = Robolectric.buildActivity(XinRenHongBaoActivity.class, intent).setup().get();
        screen.findViewById(R.id.txt_getnow).performClick();
        return screen;
    }

    private static void untilDialogSays(String msg) {
        // The dialog can be null before the answer arrives, so polling continues until a dialog
        // exists and shows the expected message.
        until(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog != null && msg.equals(((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        });
    }

    @Test
    public void envelopeIsPaidIntoTheWalletOnce() {
        XinRenHongBaoActivity loggedOut = claim();
        assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

        UserInfo user = TestSupport.login("13900000504");
        claim();
        untilDialogSays(loggedOut.getString(R.string.tip_money_inwallet));
        assertEquals(100, state().byToken(user.getToken()).balance);
        // The default of true is passed, so false can only mean the app stored that value.
        assertFalse(Constant.mApp.getConfig().getBoolean("is_first_use", true));

        claim();
        untilDialogSays("你已领取过新人红包");
        assertEquals(100, state().byToken(user.getToken()).balance);
    }
}
