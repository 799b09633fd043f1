/*
 * Robolectric tests for the earnings section: the main menu entry, sign-up, OTP check, login,
 * forgot password, and the wallet with each screen it opens, run against the test server. The
 * server's MkgtEndpoints log the codes and passwords they send, and the tests read those back to
 * continue. Seeded members, ASHA and KIRAN, cover the read-only screens; registrations use fresh
 * numbers from newMobile so they do not clash with each other or with earlier runs. The helpers
 * chain as register, then verified, then loadedHome, or as login, then home. nextMessage reads
 * each new dialog once, keeping the last one it handled in seen.
 */
package com.peltevex.app.mkgt;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.peltevex.app.AppRun;
import com.peltevex.app.R;
import com.peltevex.app.TestServer;
import com.peltevex.app.sdownloader.LanguageSelectionActivity;
import com.peltevex.app.sdownloader.MainActivitys;
import com.peltevex.app.sdownloader.SplashActivity;
import com.peltevex.app.utils.Common;
import com.peltevex.server.MkgtEndpoints;
import com.peltevex.server.ReplacementServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Locale;
import java.util.function.BooleanSupplier;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The earnings section, from the main screen's entry through each screen, against stubs/server. */
@RunWith(RobolectricTestRunner.class)
public class MkgtTest {

    /**
     * The counter starts at a block of 1000 taken from the clock, so each run registers different
     * numbers; with nanoTime % 1000 = 123, the first number is 8000123001.
     */
    private static final AtomicInteger NUMBERS = new AtomicInteger((int) (System.nanoTime() % 1000) * 1000);
    /**
     * Members the server already knows, by mobile number. ASHA_CODE is the referral code that the
     * wallet copies to the clipboard for ASHA.
     */
    private static final String ASHA = "9000000001", ASHA_CODE = "482911", KIRAN = "9000000004";
    /**
     * The dialog nextMessage or a test last handled. A dialog equal to it is skipped, so the same
     * dialog is not read twice.
     */
    private Dialog seen;

    @Before
    public void setUp() {
        AppRun.install();
    }

    private static String newMobile() {
        // The numbers keep the 10 digits that the sign-up form requires.
        return String.valueOf(8000000000L + NUMBERS.incrementAndGet());
    }

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock, running any delayed work that falls due within that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The message of the next dialog the app shows, which is then closed with its OK. */
    private String nextMessage() {
        // Polls for up to 15 seconds of wall time. The message is read from R.id.message, or from
        // R.id.txt in dialogs that have no message view. The dialog is dismissed, so the next one
        // can be told apart.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Dialog d = AppRun.nextDialog(100);
            if (d != null && d != seen) {
                seen = d;
                TextView message = d.findViewById(R.id.message);
                String text = (message != null ? message : (TextView) d.findViewById(R.id.txt)).getText().toString();
                d.dismiss();
                return text;
            }
        }
        throw new AssertionError("no dialog");
    }

    private static String started(Intent intent) {
        assertNotNull("nothing was started", intent);
        // Intents without a component are implicit, such as the phone picker or a browser link, so
        // their action is returned instead of a class name.
        return intent.getComponent() == null ? intent.getAction() : intent.getComponent().getClassName();
    }

    private static RecyclerView list(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Measuring and laying out at 1080 by 1920 binds the visible rows, so
        // findViewHolderForAdapterPosition returns them rather than null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    private static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        // The same 15-second deadline as nextMessage; each pass waits through
        // AppRun.nextDialog(20), which gives the app time to run.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            AppRun.nextDialog(20);
        }
    }

    /** A list once the server's reply has filled it. */
    private static RecyclerView loaded(Activity a, int id) {
        // The adapter is set only once the server's reply has arrived, so its presence marks a
        // loaded list.
        waitFor(() -> ((RecyclerView) a.findViewById(id)).getAdapter() != null);
        return list(a, id);
    }

    private static TextView rowText(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /** Opens a screen through the click that starts it, after the press animation's delay. */
    private static Activity open(View view, Class<?> expected) throws Exception {
        view.performClick();
        // The 60 ms lets the press animation finish before the screen starts.
        idle(60);
        Intent next = AppRun.nextStarted(5000);
        assertEquals(expected.getName(), started(next));
        return AppRun.follow(next);
    }

    /**
     * Returns null when nothing starts within 15 seconds, as happens when the password is wrong.
     */
    private Intent login(String mobile, String password) {
        Activity signUp = AppRun.start(SignUp.class);
        signUp.findViewById(R.id.linear_goto_login).performClick();
        type(signUp, R.id.editText_mobile_login, mobile);
        type(signUp, R.id.editText_password_login, password);
        signUp.findViewById(R.id.text_button_login).performClick();
        return AppRun.nextStarted(15000);
    }

    private Activity home(String mobile, String password) throws Exception {
        Intent next = login(mobile, password);
        assertEquals(HomeMkgt.class.getName(), started(next));
        return loadedHome(next);
    }

    private static Activity loadedHome(Intent next) throws Exception {
        Activity home = AppRun.follow(next);
        // The balance text stays empty until the wallet reply arrives.
        waitFor(() -> ((TextView) home.findViewById(R.id.text_balance)).length() > 0);
        return home;
    }

    /** Registers through the form and verifies the phone with the code the server logged. */
    private Intent register(String name, String mobile, String code) throws Exception {
        Activity signUp = AppRun.start(SignUp.class);
        type(signUp, R.id.editText_name, name);
        type(signUp, R.id.editText_mobile, mobile);
        // The password has 7 characters, enough for the 6-character minimum.
        type(signUp, R.id.editText_password, "secret1");
        type(signUp, R.id.editText_referral, code);
        signUp.findViewById(R.id.text_button_register).performClick();
        Intent otp = AppRun.nextStarted(15000);
        assertEquals(OTPMkgt.class.getName(), started(otp));
        return otp;
    }

    private void enterOtp(Activity a, String code) {
        for (int i = 0; i < 6; i++) {
            // No submit click follows: typing the sixth digit is what sends the code.
            type(a, new int[]{R.id.otp1, R.id.otp2, R.id.otp3, R.id.otp4, R.id.otp5, R.id.otp6}[i], code.substring(i, i + 1));
        }
    }

    private Activity verified(Intent otp, String mobile) throws Exception {
        Activity screen = AppRun.follow(otp);
        // The OTP screen first shows a dialog saying the code was sent; it must be read and closed
        // before the digits are typed.
        assertEquals("We have sent an OTP to your mobile number.", nextMessage());
        enterOtp(screen, MkgtEndpoints.lastLoggedCode(mobile));
        Intent next = AppRun.nextStarted(15000);
        assertEquals(HomeMkgt.class.getName(), started(next));
        return loadedHome(next);
    }

    @Test
    public void mainScreenEntryOpensSignUpThenWalletOnceVerified() throws Exception {
        AppRun.start(SplashActivity.class);
        Intent languages = AppRun.nextStarted(15000);
        assertEquals(LanguageSelectionActivity.class.getName(), started(languages));
        Activity choose = AppRun.follow(languages);
        list(choose, R.id.recycler_viewD).findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity main = AppRun.follow(AppRun.nextStarted(2000));
        // The activity fills the RoboMenu itself, so the menu test uses the app's own items.
        RoboMenu menu = new RoboMenu(main);
        ((MainActivitys) main).onCreateOptionsMenu(menu);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_mkgt));
        // Before verification, the entry opens SignUp.
        assertEquals(SignUp.class.getName(), started(AppRun.nextStarted(1000)));
        // Once "mgktSuccess" is set, the same entry opens the wallet directly.
        prefs(Common.pref_name_mkgt).edit().putBoolean("mgktSuccess", true).commit();
        main.onOptionsItemSelected(menu.findItem(R.id.menu_mkgt));
        assertEquals(HomeMkgt.class.getName(), started(AppRun.nextStarted(1000)));
    }

    @Test
    public void entryHiddenWhenSettingsTurnEarningsOff() {
        prefs(Common.pref_name).edit().putBoolean("mMarketing", false).commit();
        RoboMenu menu = new RoboMenu(RuntimeEnvironment.getApplication());
        AppRun.start(MainActivitys.class).onCreateOptionsMenu(menu);
        // With "mMarketing" set to false, the menu is built without the earnings item.
        assertNull(menu.findItem(R.id.menu_mkgt));
    }

    @Test
    public void registerWithReferralVerifiesPhoneByLoggedOtpAndOpensWallet() throws Exception {
        String mobile = newMobile();
        Activity otp = AppRun.follow(register("Nita", mobile, ASHA_CODE));
        assertEquals("We have sent an OTP to your mobile number.", nextMessage());
        String code = MkgtEndpoints.lastLoggedCode(mobile);
        // The wrong code just has to differ from the logged one: 111111 is used if the logged code
        // is 000000, and 000000 otherwise.
        enterOtp(otp, code.equals("000000") ? "111111" : "000000");
        assertEquals("Wrong OTP. Please try again.", nextMessage());
        // A rejected code leaves the member unverified.
        assertFalse(prefs(Common.pref_name_mkgt).getBoolean("mgktSuccess", false));
        enterOtp(otp, code);
        assertEquals(HomeMkgt.class.getName(), started(AppRun.nextStarted(15000)));
        assertTrue(prefs(Common.pref_name_mkgt).getBoolean("mgktSuccess", false));
        // Verification stores the flag and the mobile number in the earnings preferences.
        assertEquals(mobile, prefs(Common.pref_name_mkgt).getString("mobileMkgt", null));
    }

    @Test
    public void loginRefusesWrongPasswordAndOpensWalletForAVerifiedMember() throws Exception {
        assertNull(login(ASHA, "wrong-password"));
        assertEquals("Wrong mobile number or password.", nextMessage());
        assertEquals(HomeMkgt.class.getName(), started(login(ASHA, "asha123")));
        // Logging in as ASHA stores her registration id, 1.
        assertEquals(1, new com.peltevex.app.utils.UtilsPaisa(RuntimeEnvironment.getApplication()).getRegIdMkgt());
    }

    @Test
    public void signUpOffersThePhonePickerAndRefusesEmptyOrShortFields() throws Exception {
        Activity signUp = AppRun.start(SignUp.class);
        signUp.findViewById(R.id.editText_mobile).performClick();
        // Tapping the mobile field launches the phone-number picker, an implicit intent, so its
        // action is compared.
        assertEquals("com.google.android.gms.auth.api.credentials.PICKER", started(AppRun.nextStarted(1000)));
        signUp.findViewById(R.id.text_button_register).performClick();
        // Each refused submit shows one dialog, and the checks run in the order the form
        // validates: an empty name first, then non-digits, then the length, then the password,
        // then the referral code.
        assertEquals(signUp.getString(R.string.mkgt_empty_name), nextMessage());
        type(signUp, R.id.editText_name, "Nita");
        type(signUp, R.id.editText_mobile, "98a");
        signUp.findViewById(R.id.text_button_register).performClick();
        assertEquals(signUp.getString(R.string.mkgt_error_digit), nextMessage());
        type(signUp, R.id.editText_mobile, "98765");
        type(signUp, R.id.editText_password, "secret1");
        signUp.findViewById(R.id.text_button_register).performClick();
        assertEquals("Please enter a 10-digit mobile number.", nextMessage());
        type(signUp, R.id.editText_mobile, newMobile());
        type(signUp, R.id.editText_password, "abc");
        signUp.findViewById(R.id.text_button_register).performClick();
        assertEquals("The password needs at least 6 characters.", nextMessage());
        type(signUp, R.id.editText_password, "secret1");
        type(signUp, R.id.editText_referral, "12");
        signUp.findViewById(R.id.text_button_register).performClick();
        assertEquals("This referral code is not valid.", nextMessage());
        Activity forgot = open(signUp.findViewById(R.id.text_forgot_password), ForgotPassword.class);
        forgot.findViewById(R.id.text_button_submit).performClick();
        // The empty-mobile message is read from the dialog shown just before the latest one, not
        // from the latest.
        assertEquals(forgot.getString(R.string.mkgt_empty_mobileNumber), text(ShadowDialog.getShownDialogs().get(ShadowDialog.getShownDialogs().size() - 2)));
    }

    private static String text(Dialog d) {
        // Unlike the instance helper, this reads R.id.message only, with no fallback to R.id.txt.
        return ((TextView) d.findViewById(R.id.message)).getText().toString();
    }

    @Test
    public void forgotPasswordLogsANewPasswordThatLogsIn() throws Exception {
        String mobile = newMobile();
        // An empty referral field registers the member without a referrer.
        verified(register("Omar", mobile, ""), mobile);
        Activity forgot = AppRun.start(ForgotPassword.class);
        type(forgot, R.id.editText_mobile, mobile);
        forgot.findViewById(R.id.text_button_submit).performClick();
        assertEquals("A new password has been sent to your mobile number.", nextMessage());
        // The new password is what the server logged for the number, and logging in with it must
        // open the wallet.
        assertEquals(HomeMkgt.class.getName(), started(login(mobile, MkgtEndpoints.lastLoggedCode(mobile))));
    }

    @Test
    public void walletShowsBalanceCopiesReferralCodeAndOpensItsScreens() throws Exception {
        Activity home = home(ASHA, "asha123");
        float balance = prefs(Common.pref_name_mkgt).getFloat("mkgt_balance", -1);
        assertTrue(balance > 0);
        // The balance is shown through Common.numberCalculationF, followed by the English label
        // for the currency.
        assertEquals(Common.numberCalculationF(balance) + " " + home.getString(R.string.mkgt_win_english), text(home, R.id.text_balance));
        home.findViewById(R.id.text_referral_code).performClick();
        ClipboardManager clipboard = (ClipboardManager) home.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(ASHA_CODE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        home.findViewById(R.id.card_watch_video).performClick();
        Intent video = AppRun.nextStarted(1000);
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // The video card opens a browser link whose address ends in "TermsandCondition".
        assertTrue(video.getDataString().endsWith("TermsandCondition"));
        int[] cards = {R.id.card_profile, R.id.card_mynetwork, R.id.card_leaderboard, R.id.card_withdraw, R.id.card_redeemhistory, R.id.card_language, R.id.icon_help};
        Class<?>[] screens = {ProfileMkgt.class, MyNetworkMkgt.class, LeaderBoardMkgt.class, WidrawActivityMkgt.class, RedeemHistoryMkgt.class, LanguageMkgt.class, NotificationMkgt.class};
        for (int i = 0; i < cards.length; i++) {
            home.findViewById(cards[i]).performClick();
            // Each card starts its screen after the press delay.
            idle(60);
            assertEquals(screens[i].getName(), started(AppRun.nextStarted(1000)));
        }
    }

    @Test
    public void anUnreadableWalletReplyIsShownAsAnErrorAndTheScreenStaysOpen() throws Exception {
        HomeMkgt home = (HomeMkgt) home(ASHA, "asha123");
        // Replaces the wallet endpoint with a plain-text reply that the app cannot decrypt.
        TestServer.get().register("v1/dpStatusRef/home", r -> ReplacementServer.Response.plain(200, "not encrypted"));
        try {
            home.onRefresh();
            assertEquals(home.getString(R.string.mkgt_something_wrong), nextMessage());
            assertFalse(home.isFinishing());
        } finally {
            // Restarting the server drops the replacement, so the override does not outlive this
            // test.
            TestServer.down();
            TestServer.up();
        }
    }

    @Test
    public void hindiChosenInLanguageScreenRelabelsTheWallet() throws Exception {
        Activity home = home(ASHA, "asha123");
        Activity language = open(home.findViewById(R.id.card_language), LanguageMkgt.class);
        language.findViewById(R.id.text_hindi).performClick();
        assertTrue(language.isFinishing());
        // Hindi is stored as languageIndex 2; the default used for the read is 1.
        assertEquals(2, prefs(Common.pref_name_mkgt).getInt("languageIndex", 1));
        // Resuming the wallet by hand runs its onResume, which relabels it in the chosen language.
        new android.app.Instrumentation().callActivityOnResume(home);
        assertEquals(home.getString(R.string.mkgt_withdraw_hindi), text(home, R.id.text_withdraw_lable));
    }

    @Test
    public void profileJoinsAReferrerOnceAndChangesMobileByLoggedOtp() throws Exception {
        String mobile = newMobile(), changed = newMobile();
        verified(register("Lata", mobile, ""), mobile);
        Activity profile = AppRun.start(ProfileMkgt.class);
        waitFor(() -> ((TextView) profile.findViewById(R.id.text_mobilenumber)).length() > 0);
        assertEquals(mobile, text(profile, R.id.text_mobilenumber));
        // A member who joined without a referrer is shown the referral field. After a successful
        // update the field hides, so the referrer can be set only once.
        assertEquals(View.VISIBLE, profile.findViewById(R.id.linear_referral).getVisibility());
        type(profile, R.id.editText_referral, "111");
        profile.findViewById(R.id.text_button_update).performClick();
        assertEquals("This referral code is not valid.", nextMessage());
        type(profile, R.id.editText_referral, ASHA_CODE);
        profile.findViewById(R.id.text_button_update).performClick();
        assertEquals("Your profile has been updated.", nextMessage());
        assertEquals(View.GONE, profile.findViewById(R.id.linear_referral).getVisibility());

        profile.findViewById(R.id.text_mobilenumber).performClick();
        // The confirmation dialog is marked as seen, so the nextMessage call below waits for the
        // OTP-sent message rather than reading this dialog.
        Dialog ask = AppRun.nextDialog(1000);
        ask.findViewById(R.id.positive_button).performClick();
        seen = ask;
        Activity change = AppRun.follow(AppRun.nextStarted(1000));
        type(change, R.id.editText_mobile, changed);
        change.findViewById(R.id.text_button_submit).performClick();
        assertEquals("We have sent an OTP to your mobile number.", nextMessage());
        enterOtp(change, MkgtEndpoints.lastLoggedCode(changed));
        // The change screen finishes once the logged code is accepted, and the new number replaces
        // the stored one.
        waitFor(change::isFinishing);
        assertEquals(changed, prefs(Common.pref_name_mkgt).getString("mobileMkgt", null));
    }

    @Test
    public void networkCountsActiveInviteesAndListsActiveAndInactiveOnes() throws Exception {
        Activity network = open(home(ASHA, "asha123").findViewById(R.id.card_mynetwork), MyNetworkMkgt.class);
        RecyclerView levels = loaded(network, R.id.recycler_view_level_earning);
        // The network has 3 levels; level 1 earns 100 for each active invitee.
        assertEquals(3, levels.getAdapter().getItemCount());
        assertEquals("Level 1", rowText(levels, 0, R.id.text_levels).getText().toString());
        int active = Integer.parseInt(rowText(levels, 0, R.id.text_active).getText().toString());
        assertEquals(String.valueOf(active * 100), rowText(levels, 0, R.id.text_dppicearning).getText().toString());
        assertEquals("1", rowText(levels, 1, R.id.text_active).getText().toString());
        // Tapping a level opens its list of people, and the active tab must hold as many rows as
        // that level's active count.
        levels.findViewHolderForAdapterPosition(0).itemView.performClick();
        Activity people = AppRun.follow(AppRun.nextStarted(1000));
        RecyclerView activeList = loaded(people, R.id.recycler_view_active);
        assertEquals(active, activeList.getAdapter().getItemCount());
        assertEquals("Ravi", rowText(activeList, 0, R.id.text_name).getText().toString());
        // The SMS shortcut addresses the number as stored, without a leading +.
        activeList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_message).performClick();
        assertEquals("smsto:9000000002", AppRun.nextStarted(1000).getDataString());
        // Switching to the inactive tab shows the inactive invitees; their list is laid out by
        // hand, because it is not waited for.
        people.findViewById(R.id.relative_inactive).performClick();
        RecyclerView inactiveList = list(people, R.id.recycler_view_inactive);
        assertEquals("Meena", rowText(inactiveList, 0, R.id.text_name).getText().toString());
        inactiveList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.icon_message).performClick();
        assertEquals("smsto:9000000003", AppRun.nextStarted(1000).getDataString());
    }

    @Test
    public void leaderboardRanksTodaysInvitersAndPastWinnersOpenTheirList() throws Exception {
        String mobile = newMobile();
        // Registers a new member through the form with referral code 774310, before Kiran's
        // leaderboard is read; no OTP is entered.
        register("Dev", mobile, "774310");
        Activity board = open(home(KIRAN, "kiran123").findViewById(R.id.card_leaderboard), LeaderBoardMkgt.class);
        RecyclerView rows = loaded(board, R.id.recycler_view_level_earning);
        boolean kiran = false;
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            kiran |= rowText(rows, i, R.id.text_name).getText().toString().equals("Kiran");
        }
        assertTrue(kiran);
        // Sets the main preferences' baseAPI to the test server before the winners screen opens.
        prefs(Common.pref_name).edit().putString("baseAPI", com.peltevex.app.TestServer.get().baseUrl()).commit();
        Activity winners = open(board.findViewById(R.id.layout_winner), LeaderWinnersActivity.class);
        RecyclerView dates = loaded(winners, R.id.recycler_view_leaderboard_winner_date);
        // The first date row is two days ago, formatted as "EEE, d MMM yyyy" in the default
        // locale.
        assertEquals(new java.text.SimpleDateFormat("EEE, d MMM yyyy").format(java.sql.Date.valueOf(LocalDate.now().minusDays(2))), rowText(dates, 0, R.id.text_date).getText().toString());
        dates.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.layout_winner).performClick();
        Activity list = AppRun.follow(AppRun.nextStarted(1000));
        RecyclerView names = list(list, R.id.rv_winnerslist);
        assertEquals("Asha", rowText(names, 0, R.id.text_name).getText().toString());
        // The coin amount for Asha is shown in its short form, "5K".
        assertEquals("5K", rowText(names, 0, R.id.text_coin).getText().toString());
    }

    @Test
    public void withdrawOverTheBalanceIsRefusedAndAWithdrawLowersItAndJoinsTheHistory() throws Exception {
        Activity withdraw = open(home(ASHA, "asha123").findViewById(R.id.card_withdraw), WidrawActivityMkgt.class);
        float balance = prefs(Common.pref_name_mkgt).getFloat("mkgt_balance", 0);
        int history = loaded(withdraw, R.id.recycler_view_redeem_history).getAdapter().getItemCount();
        // Each unit entered costs 1000 of the balance, so balance / 1000 + 1 units is more than
        // the balance: 4500 gives 5, which costs 5000.
        type(withdraw, R.id.editText_amount, String.valueOf((int) (balance / 1000) + 1));
        withdraw.findViewById(R.id.text_withdraw_lable).performClick();
        assertEquals(withdraw.getString(R.string.mkgt_low_balance_english), nextMessage());
        type(withdraw, R.id.editText_amount, "1");
        withdraw.findViewById(R.id.text_withdraw_lable).performClick();
        assertEquals("Your withdraw request has been received.", nextMessage());
        // Withdrawing 1 lowers the stored balance by 1000; the shown coin text follows, formatted
        // the same way.
        assertEquals(balance - 1000, prefs(Common.pref_name_mkgt).getFloat("mkgt_balance", 0), 0.01);
        assertEquals(Common.numberCalculationF(balance - 1000), text(withdraw, R.id.text_coin));
        RecyclerView rows = loaded(withdraw, R.id.recycler_view_redeem_history);
        // The new request takes the first row of the history, with the status Pending.
        waitFor(() -> rows.getAdapter().getItemCount() == history + 1);
        assertEquals("Pending", rowText(rows, 0, R.id.text_status_label).getText().toString());
    }

    @Test
    public void redeemHistoryListsTheMembersRedemptions() throws Exception {
        Activity history = open(home(ASHA, "asha123").findViewById(R.id.card_redeemhistory), RedeemHistoryMkgt.class);
        RecyclerView rows = loaded(history, R.id.recycler_view_redeem_history);
        int last = rows.getAdapter().getItemCount() - 1;
        // The oldest redemption, in the last row, is dated nine days ago with English month names
        // and has the amount 2.
        assertEquals(LocalDate.now().minusDays(9).format(DateTimeFormatter.ofPattern("dd MMM yyyy", Locale.ENGLISH)), rowText(rows, last, R.id.text_date_label).getText().toString());
        assertEquals("2", rowText(rows, last, R.id.text_amount_label).getText().toString());
    }

    @Test
    public void contactUsRefusesAnEmptyQueryAndASentOneJoinsTheHelpTickets() throws Exception {
        String mobile = newMobile();
        // A freshly verified member has no help tickets, so the no-data icon shows.
        Activity help = open(verified(register("Ira", mobile, ""), mobile).findViewById(R.id.icon_help), NotificationMkgt.class);
        waitFor(() -> help.findViewById(R.id.icon_nodata).getVisibility() == View.VISIBLE);
        help.findViewById(R.id.icon_contactus).performClick();
        Activity contact = AppRun.follow(AppRun.nextStarted(1000));
        // The 10 ms lets the contact screen finish setting up before the empty submit.
        idle(10);
        contact.findViewById(R.id.text_button_submit).performClick();
        assertEquals(contact.getString(R.string.mkgt_empty_enter_query_english), nextMessage());
        ((android.widget.Spinner) contact.findViewById(R.id.spinner1)).setSelection(4);
        idle(10);
        type(contact, R.id.queryEdittext, "My withdraw is stuck");
        contact.findViewById(R.id.text_button_submit).performClick();
        waitFor(contact::isFinishing);
        // Resuming the help screen reloads its tickets, so the new one appears.
        new android.app.Instrumentation().callActivityOnResume(help);
        RecyclerView tickets = loaded(help, R.id.recycler_view_notification);
        assertEquals("Not able to withdraw money", rowText(tickets, 0, R.id.text_notification_subject).getText().toString());
        // A new ticket has no reply yet, so the reply text is hidden.
        assertEquals(View.GONE, rowText(tickets, 0, R.id.text_notification_reply).getVisibility());
    }
}
