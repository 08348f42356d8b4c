package com.evsanor.HelloRunner;

import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import backend.Backend;

import com.evsanor.HelloRunner.ASmack.AService;
import com.evsanor.HelloRunner.activity.LoadActivity;
import com.evsanor.HelloRunner.model.Accounts;
import com.evsanor.HelloRunner.model.PersonalInfos;
import com.evsanor.HelloRunner.model.RegisterVO;
import com.evsanor.HelloRunner.service.AccountsService;
import com.evsanor.HelloRunner.service.PersonalInfosService;
import com.evsanor.HelloRunner.service.RegisterService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DateUtil;
import com.evsanor.HelloRunner.util.FileUtil;
import com.evsanor.HelloRunner.util.StringUtil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Starts the backend stand-in and points the app's HTTP at it through the proxy setting. */
public abstract class BackendTestCase {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Backend.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.port()));
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the app's background work makes the condition true. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	/** Registers a phone user as MobilePhoneRegisterActivity does (user/reg): the app then holds that user's session. */
	protected static void register(String mobile, String password, String nickName) {
		RegisterVO registerVO = new RegisterVO();
		registerVO.mobile = mobile;
		registerVO.passwordHash = StringUtil.MD5Encrypt(password);
		registerVO.nickName = nickName;
		assertTrue(RegisterService.register(registerVO));
	}

	/**
	 * Makes an old (WCF) account as the old registration wizard does (RegisterActivity ... PerfectInfoActivity:
	 * its calls, a head picture, the local account tables, the wizard's default height and weight for the sex),
	 * then has the app start again: LoadActivity loads it into AppConfig.accounts. The last one made is the one
	 * signed in on this device. Returns the account as made (its ID from Account/Create).
	 */
	protected static Accounts oldAccount(String mobile, String nickName, String sex, String birthday) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		AccountsService service = new AccountsService();
		assertFalse(service.resultAnalyze(service.GetAccountByMobile(mobile), context, false, "GetAccountByMobileResult"));
		service.SendCaptchaToMobile(mobile);
		assertFalse(service.resultAnalyze(service.GetAccountByAccountName(nickName), context, false, "GetAccountByAccountNameResult"));
		File head = new File(context.getCacheDir(), "head" + mobile + ".png");
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(head));
		String uploaded = service.UploadFile(head, head.getName(), 1)[0];

		Accounts accounts = new Accounts();
		accounts.AccountName = accounts.Nickname = nickName;
		accounts.Mobile = accounts.WebChatUserID = mobile;
		accounts.Password = "secret1";
		accounts.HeadPortrait = uploaded.substring(uploaded.lastIndexOf('\\') + 1).replace(":true", "");
		accounts.Birthday = birthday;
		accounts.Gender = sex;
		accounts.Height = "男".equals(sex) ? "180" : "170";
		accounts.Weight = "男".equals(sex) ? "75" : "50";
		accounts.Declaration = "陪跑，随时随地想约就约！";
		accounts.RegisterTime = accounts.CreateTime = accounts.UpdateTime = DateUtil.getHyphenDate1();
		String created = service.Create(StringUtil.reflect(accounts));
		accounts.ID = new JSONObject(created).getJSONObject("CreateAccountResult").getJSONArray("AccountsData")
				.getJSONObject(0).getString("ID");

		PersonalInfos personal = new PersonalInfos();
		personal.AccountId = accounts.ID;
		personal.Birthday = birthday;
		personal.Gender = sex;
		personal.Height = accounts.Height;
		personal.Weight = accounts.Weight;
		personal.Declaration = accounts.Declaration;
		service.SQLliteCreate(context, accounts);
		new PersonalInfosService().SQLliteCreate(context, personal);
		FileUtil.copyFile(head.getPath(), FileUtil.filePath(context) + "/" + accounts.HeadPortrait);
		if (service.SQLliteQueryAllAbove(context).moveToNext()) {
			service.SQLliteUpdateAbove(context, accounts.ID);
		} else {
			service.SQLliteCreateAbove(context, accounts.ID);
		}

		AppConfig.accounts = new Accounts();
		AppConfig.personalInfos = new PersonalInfos();
		Robolectric.buildActivity(LoadActivity.class).setup();
		return accounts;
	}

	/** The host binds the app's chat service (AService) as a device does, so screens that bind it get it. */
	@Before
	public void hostBindsChatService() {
		AService service = Robolectric.buildService(AService.class).create().get();
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), AService.class), service.onBind(null));
	}
}
