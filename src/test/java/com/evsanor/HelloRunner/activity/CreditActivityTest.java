/*
 * Checks that a visitor who is asked to log in by the credits mall is sent to LoginActivity with
 * the mall URL. After logging in there, the visitor is brought back to CreditActivity with a
 * signed-in URL carrying their uid and the mall as the redirect. The page's login request is
 * simulated by calling the static creditsListener straight away.
 */
package com.evsanor.HelloRunner.activity;

import android.support.v7.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.EditText;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.listener.MyCreditsListener;
import com.evsanor.HelloRunner.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class CreditActivityTest extends BackendTestCase {

	private static final String MALL = "http://shop.runapp.example/HelloRunner/shop/mall";

	@Test
	public void visitorLogsInAndComesBackToTheMall() throws Exception {
		// MainActivity is started before registering, so the app is running as it would be when
		// the mall is opened.
		Robolectric.buildActivity(MainActivity.class).setup();
		register("13900000041", "pw1234", "张三");
		String zhang = AppConfig.userContract.userId;
		// Clearing the local user after registering makes the mall see a visitor, while the
		// account still exists for the login below.
		UserContract.clear(RuntimeEnvironment.getApplication());

		// the mall's page asks a visitor to log in (its button calls the app's bridge: credits.login())
		CreditActivity mall = open(MALL);
		WebView page = (WebView) mall.findViewById(R.id.credit_webview);
		CreditActivity.creditsListener.onLoginClick(page, page.getUrl());
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work queued by the dialog's positive button, which starts the login screen.
		ShadowLooper.idleMainLooper();
		Intent toLogin = Shadows.shadowOf(mall).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
		// The login screen gets the mall URL, so it can send the user back after a successful
		// login.
		assertEquals(MALL, toLogin.getStringExtra("creditUrl"));

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.edit_zhanghao_login)).setText("13900000041");
		((EditText) login.findViewById(R.id.edit_mima_login)).setText("pw1234");
		login.findViewById(R.id.btn_login_login).performClick();
		Intent back = waitForStarted(login);
		assertEquals(CreditActivity.class.getName(), back.getComponent().getClassName());
		Uri url = Uri.parse(back.getStringExtra("url"));
		assertEquals(zhang, url.getQueryParameter("uid"));
		assertEquals(MALL, url.getQueryParameter("redirect"));
		CreditActivity signedIn = Robolectric.buildActivity(CreditActivity.class, back).setup().get();
		// The signed-in mall loads exactly the URL it was given, uid and redirect included.
		assertEquals(url.toString(), Shadows.shadowOf((WebView) signedIn.findViewById(R.id.credit_webview)).getLastLoadedUrl());
	}

	/** The mall as the app opens it: its URL, colours, and the app's listener for the page's calls. */
	private static CreditActivity open(String url) {
		Intent intent = new Intent().putExtra("navColor", "#0acbc1").putExtra("titleColor", "#ffffff").putExtra("url", url);
		CreditActivity mall = Robolectric.buildActivity(CreditActivity.class, intent).setup().get();
		// creditsListener is a static field shared by every CreditActivity, so it is set after
		// each new screen is built.
		CreditActivity.creditsListener = MyCreditsListener.getInstance(mall);
		return mall;
	}

	private static Intent waitForStarted(android.app.Activity from) throws Exception {
		final Intent[] started = { null };
		// getNextStartedActivity removes each intent from the queue it reads, so the poll skips
		// any MainActivity start and returns the first other screen.
		waitFor(() -> (started[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null
				&& !MainActivity.class.getName().equals(started[0].getComponent().getClassName()));
		return started[0];
	}
}
