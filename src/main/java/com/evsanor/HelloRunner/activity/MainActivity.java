/*
 * Hosts eight switchable pages and a left sliding menu, and reacts to intents that name a page.
 * onCreate sets the device id and installs the shared mHandler. It then loads the last saved
 * location, builds the menu fragments, shows the page named in the extras or page 0, and finally
 * starts a one-shot AMap location. The location result starts NearbyService requests whose replies
 * come back through mHandler and rebuild the nearby run-group and runner pages; friend lists also
 * arrive there. pages[] and currentPage are the shared state: showPage creates a page once and
 * then only shows or hides it, and renewPage drops one so it is rebuilt with new data.
 */
package com.evsanor.HelloRunner.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.evsanor.HelloRunner.CatchExcep;
import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.dbmodel.UserContract;
import com.evsanor.HelloRunner.fragment.NearRunGroupListFragment;
import com.evsanor.HelloRunner.fragment.Pop2;
import com.evsanor.HelloRunner.fragment.RunnerInfoFragmnt;
import com.evsanor.HelloRunner.fragment.SlidingListFragment;
import com.evsanor.HelloRunner.fragment.SlidingPersonalInfoFragment;
import com.evsanor.HelloRunner.fragment.TabActivityFragment;
import com.evsanor.HelloRunner.listener.SlidingListener;
import com.evsanor.HelloRunner.model.FirendListVo;
import com.evsanor.HelloRunner.model.LocationVO;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.service.FriendsService;
import com.evsanor.HelloRunner.service.NearbyService;
import com.evsanor.HelloRunner.util.AppConfig;
import com.evsanor.HelloRunner.util.DeviceId;
import com.evsanor.HelloRunner.util.NullUtil;
import com.slidingmenu.lib.SlidingMenu;
import com.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 主界面：底部按钮切换页面(跑步、约跑、广场、跑团、我的)，左侧滑动菜单(个人信息 + 功能列表)。
 * 其他界面带 "fragment"(页面类名) 启动本界面即回到对应页面；"res"="ok"(注册完成) 刷新个人信息。
 * 清单中应为 singleTask：各界面"回主界面"时启动的是已在栈底的这个实例(onNewIntent)。
 */
public class MainActivity extends SlidingFragmentActivity implements RadioGroup.OnCheckedChangeListener {

	/** 侧滑菜单上方的个人信息，登录、注册、修改资料后由各界面直接刷新 */
	public static SlidingPersonalInfoFragment slidingPersonalInfoFragment;
	/** 1：好友列表已取到；2：约跑页面已翻到最后一张 */
	public static Handler mHandler;
	/** 开始计步前的倒计时提示是否已显示过(每次启动应用只显示一次) */
	public static boolean b_d = false;
	/** 当前用户的好友列表(查看他人资料时判断是否好友) */
	public static List<FirendListVo> firendListVos = new ArrayList<FirendListVo>();

	/** 侧滑菜单下方的功能列表 */
	public SlidingListFragment slidingListFragment;
	/** "我的活动"、"我的跑团"的二级弹出列表，未显示时为null */
	public Pop2 pop2;
	/** 菜单打开时盖住主内容的遮罩 */
	public View shit_cover;

	// 页面：顺序与底部按钮一致，名称即 "fragment" 参数的取值
	private static final String[] PAGES = { "MainStepFragment", "YueActivity", "SquareActivity",
			"GuanChangActivity", "MainMyFragment", "TabActivityFragment", "NearRunGroupListFragment", "RunnerInfoFragmnt" };
	/**
	 * Parallel to PAGES: index i in both arrays names the same page. handleExtras,
	 * onCheckedChanged and showPage all depend on this pairing, so a new page must go into both
	 * arrays at the same position.
	 */
	private static final int[] TAB_IDS = { R.id.main_tab_step, R.id.main_tab_yue, R.id.main_tab_square,
			R.id.main_tab_guanchang, R.id.main_tab_my, R.id.main_tab_activity, R.id.main_tab_rungroups,
			R.id.main_tab_runners };
	/** 活动页放在 R.id.activity_list 里：它的搜索结果替换该容器的内容 */
	private static final int PAGE_ACTIVITY = 5, PAGE_RUNGROUPS = 6, PAGE_RUNNERS = 7;
	/**
	 * Tags let initMenuFragments find fragments the FragmentManager restored after recreation,
	 * instead of adding duplicates.
	 */
	private static final String TAG_LIST = "slidingList";
	private static final String TAG_INFO = "slidingPersonalInfo";
	private static final String TAG_POP2 = "pop2";

	private static final int TAB_COLOR = Color.parseColor("#0ACBC1");

	private RadioGroup main_radiogroup;
	private TextView main_title;
	/**
	 * Slot i holds the fragment for PAGES[i]. It is null until the page is first shown, and null
	 * again after renewPage removes it.
	 */
	private final Fragment[] pages = new Fragment[PAGES.length];
	/**
	 * Starts at -1 so that the first selection of any tab, including tab 0, is not taken for the
	 * current page.
	 */
	private int currentPage = -1;
	/** 用户所在位置附近的跑团、跑友(NearbyService)，附近跑团、附近跑友页面创建时交给它们 */
	private ArrayList<RunGroup> nearRunGroups = new ArrayList<RunGroup>();
	private ArrayList<PersonInfoVO> nearPersons = new ArrayList<PersonInfoVO>();
	private AMapLocationClient locationClient;
	/**
	 * Set in onDestroy so that a late NearbyService reply arriving on mHandler does not start
	 * fragment transactions in renewPage.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CatchExcep.getinstance().addActivity(this);
		super.onCreate(savedInstanceState);
		// 新接口都要带设备id
		AppConfig.deviceId = DeviceId.getDeviceId(this);
		// mHandler has to exist before anything below hands it to a service, including the
		// location callback and the friend request.
		listerHandle();
		// 上次定位的位置，定位到之前各页面用它
		AppConfig.locationVO = UserContract.getLocation(this);

		// Both the front and the behind layout must be set before initSlidingMenu and
		// initMenuFragments look up the menu and its containers.
		setContentView(R.layout.activity_main);
		setBehindContentView(R.layout.activity_main_menu);
		initSlidingMenu();
		initMenuFragments();

		main_title = (TextView) findViewById(R.id.main_title);
		shit_cover = findViewById(R.id.shit_cover);
		shit_cover.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 点击遮罩收起菜单
				getSlidingMenu().showContent();
			}
		});
		Button menuButton = (Button) findViewById(R.id.main_menu_button);
		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggle();
			}
		});
		main_radiogroup = (RadioGroup) findViewById(R.id.main_radiogroup);
		main_radiogroup.setOnCheckedChangeListener(this);

		// Page 0 is the fallback whenever the extras select no page, including an intent that
		// carries only "res".
		if (!handleExtras(getIntent())) {
			showPage(0);
		}
		startLocation();
	}

	/**
	 * 定位一次：保存位置，并取该位置附近的跑团、跑友
	 */
	private void startLocation() {
		locationClient = new AMapLocationClient(this);
		// setOnceLocation(true) asks for a single fix, so the listener is expected to fire about
		// once per creation.
		locationClient.setLocationOption(new AMapLocationClientOption().setOnceLocation(true));
		locationClient.setLocationListener(new AMapLocationListener() {
			@Override
			public void onLocationChanged(AMapLocation amapLocation) {
				// A null result or a non-zero error code is ignored with no retry, and
				// AppConfig.locationVO keeps the position loaded from UserContract.
				if (amapLocation == null || amapLocation.getErrorCode() != 0) {
					return;
				}
				LocationVO locationVO = new LocationVO();
				locationVO.lat = String.valueOf(amapLocation.getLatitude());
				locationVO.lag = String.valueOf(amapLocation.getLongitude());
				locationVO.province = amapLocation.getProvince();
				locationVO.city = amapLocation.getCity();
				AppConfig.locationVO = locationVO;
				// Saved locally so the next launch starts from this position before a new fix
				// arrives.
				UserContract.setLocation(MainActivity.this, locationVO);
				// 路径里的坐标把"."换成"*"
				NearbyService nearbyService = new NearbyService();
				// Example: latitude 31.2304 and longitude 121.4737 are sent as "31*2304" and
				// "121*4737". Both requests report through mHandler.
				nearbyService.rungroupinfo(locationVO.lat.replace(".", "*"), locationVO.lag.replace(".", "*"), mHandler);
				nearbyService.personinfo(locationVO.lat.replace(".", "*"), locationVO.lag.replace(".", "*"), mHandler);
			}
		});
		locationClient.startLocation();
	}

	@Override
	protected void onDestroy() {
		destroyed = true;
		// Releases the client created in startLocation.
		locationClient.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes getIntent() return the newest intent. The same extras handling as
		// onCreate follows, but with no page-0 fallback, so an intent naming no page leaves the
		// current page shown.
		setIntent(intent);
		handleExtras(intent);
	}

	private void initSlidingMenu() {
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setMode(SlidingMenu.LEFT);
		// TOUCHMODE_MARGIN opens the menu only by swiping from the edge, so horizontal gestures
		// inside pages are not taken by the menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// 菜单打开时主内容露出60dp
		slidingMenu.setBehindOffset((int) (60 * getResources().getDisplayMetrics().density));
		slidingMenu.setFadeDegree(0.35f);
		// One SlidingListener instance receives all four open and close events of the menu.
		SlidingListener slidingListener = SlidingListener.getInstance(slidingMenu, this);
		slidingMenu.setOnOpenListener(slidingListener);
		slidingMenu.setOnOpenedListener(slidingListener);
		slidingMenu.setOnCloseListener(slidingListener);
		slidingMenu.setOnClosedListener(slidingListener);
	}

	/**
	 * 功能列表必须先于个人信息创建：个人信息创建时的 refresh() 要设置列表的"退出"按钮
	 */
	private void initMenuFragments() {
		FragmentManager fm = getSupportFragmentManager();
		// Looking up by tag first lets a recreated activity reuse restored fragments. pages[] is
		// refilled the same way, so showPage shows or hides them instead of adding copies.
		slidingListFragment = (SlidingListFragment) fm.findFragmentByTag(TAG_LIST);
		slidingPersonalInfoFragment = (SlidingPersonalInfoFragment) fm.findFragmentByTag(TAG_INFO);
		pop2 = (Pop2) fm.findFragmentByTag(TAG_POP2);
		for (int i = 0; i < PAGES.length; i++) {
			pages[i] = fm.findFragmentByTag(PAGES[i]);
		}
		if (slidingListFragment == null) {
			slidingListFragment = new SlidingListFragment();
			fm.beginTransaction().add(R.id.main_menu_list, slidingListFragment, TAG_LIST).commit();
			// 分两次提交并立即执行，保证列表先于个人信息创建
			fm.executePendingTransactions();
		}
		// A normal commit is enough here, since the list transaction has already been executed
		// above.
		if (slidingPersonalInfoFragment == null) {
			slidingPersonalInfoFragment = new SlidingPersonalInfoFragment();
			fm.beginTransaction().add(R.id.main_menu_personal, slidingPersonalInfoFragment, TAG_INFO).commit();
		}
	}

	/**
	 * "fragment"：要显示的页面；"PersonalRangeActivity" 为约跑筛选结果(带 Sex/Age/Page)，
	 * 显示约跑页面并打开附近的人列表。"res"="ok"：注册完成，刷新个人信息。
	 *
	 * @return 是否已选定页面
	 */
	private boolean handleExtras(Intent intent) {
		// A null intent, or one with no extras, selects nothing and returns false.
		Bundle bundle = intent == null ? null : intent.getExtras();
		if (bundle == null) {
			return false;
		}
		boolean shown = false;
		String fragment = bundle.getString("fragment");
		// Shows page 1 (YueActivity) and then opens PersonalRangeActivity over it. Sex, Age and
		// Page are passed on unchanged, and missing values are passed as null.
		if ("PersonalRangeActivity".equals(fragment)) {
			showPage(1);
			shown = true;
			Intent range = new Intent(this, PersonalRangeActivity.class);
			Bundle bd = new Bundle();
			bd.putString("Sex", bundle.getString("Sex"));
			bd.putString("Age", bundle.getString("Age"));
			bd.putString("Page", bundle.getString("Page"));
			range.putExtras(bd);
			startActivity(range);
		} else if (fragment != null) {
			// Linear match against PAGES. An unknown name such as "Foo" shows nothing and returns
			// false, which in onCreate leads to page 0.
			for (int i = 0; i < PAGES.length; i++) {
				if (PAGES[i].equals(fragment)) {
					showPage(i);
					shown = true;
					break;
				}
			}
		}
		if ("ok".equals(bundle.getString("res"))) {
			// getView() is null until the fragment has built its view, so the refresh is skipped
			// if this intent arrives before the menu content exists.
			if (slidingPersonalInfoFragment != null && slidingPersonalInfoFragment.getView() != null) {
				slidingPersonalInfoFragment.refresh();
			}
		}
		return shown;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The i != currentPage test stops the second callback that showPage's check() triggers
		// from running showPage again.
		for (int i = 0; i < TAB_IDS.length; i++) {
			if (TAB_IDS[i] == checkedId && i != currentPage) {
				showPage(i);
				return;
			}
		}
	}

	/**
	 * 显示第 index 个页面：页面第一次显示时创建，之后只切换显示，保留各页面的状态
	 */
	private void showPage(int index) {
		// Every tab is restyled on each switch, so only the tab at index keeps the selected
		// colours.
		for (int i = 0; i < TAB_IDS.length; i++) {
			RadioButton tab = (RadioButton) findViewById(TAB_IDS[i]);
			// 选中的按钮为绿底白字，其余为白底深色字
			tab.setBackgroundColor(i == index ? TAB_COLOR : Color.WHITE);
			tab.setTextColor(i == index ? Color.WHITE : Color.parseColor("#333333"));
		}
		RadioButton selected = (RadioButton) findViewById(TAB_IDS[index]);
		main_title.setText(selected.getText());
		if (main_radiogroup.getCheckedRadioButtonId() != TAB_IDS[index]) {
			// check() 会再次回调 onCheckedChanged，此时 currentPage 已是 index
			currentPage = index;
			main_radiogroup.check(TAB_IDS[index]);
		}
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// The activity page has its own container, and exactly one of the two containers is
		// visible at a time.
		findViewById(R.id.activity_list).setVisibility(index == PAGE_ACTIVITY ? View.VISIBLE : View.GONE);
		findViewById(R.id.main_content).setVisibility(index == PAGE_ACTIVITY ? View.GONE : View.VISIBLE);
		for (int i = 0; i < PAGES.length; i++) {
			if (i == index) {
				if (pages[i] == null) {
					pages[i] = newPage(i);
					// The page name is used as the tag, which is how initMenuFragments finds the
					// fragment again after recreation.
					transaction.add(i == PAGE_ACTIVITY ? R.id.activity_list : R.id.main_content, pages[i], PAGES[i]);
				} else {
					transaction.show(pages[i]);
				}
			} else if (pages[i] != null) {
				transaction.hide(pages[i]);
			}
		}
		currentPage = index;
		// commitAllowingStateLoss lets a switch made after onSaveInstanceState, for example from a
		// handler reply, go through without throwing. The change may then be missing after a later
		// restore.
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Indices 0 to 5 are plain constructions, and any index above 6 gives the runners page. The
	 * two nearby pages get a copy of the current list as arguments, so a later replacement of that
	 * list reaches them only through renewPage.
	 */
	private Fragment newPage(int index) {
		switch (index) {
		case 0:
			return new MainStepFragment();
		case 1:
			return new YueActivity();
		case 2:
			return new SquareActivity();
		case 3:
			return new GuanChangActivity();
		case 4:
			return new MainMyFragment();
		case PAGE_ACTIVITY:
			return new TabActivityFragment();
		case PAGE_RUNGROUPS:
			Bundle rungroups = new Bundle();
			rungroups.putSerializable("rungroups", new ArrayList<RunGroup>(nearRunGroups));
			NearRunGroupListFragment nearRunGroupListFragment = new NearRunGroupListFragment();
			nearRunGroupListFragment.setArguments(rungroups);
			return nearRunGroupListFragment;
		default:
			Bundle persons = new Bundle();
			persons.putSerializable("personInfoVOs", new ArrayList<PersonInfoVO>(nearPersons));
			RunnerInfoFragmnt runnerInfoFragmnt = new RunnerInfoFragmnt();
			runnerInfoFragmnt.setArguments(persons);
			return runnerInfoFragmnt;
		}
	}

	/**
	 * 附近的列表取到后重建对应页面(列表在页面创建时交给它)
	 */
	private void renewPage(int index) {
		// A page that was never created needs no rebuild, because its first showPage will build it
		// from the new list anyway.
		if (pages[index] == null || destroyed) {
			return;
		}
		// Example: a run-group reply while page 0 is shown only removes the fragment and clears
		// pages[6]. The page is built again the next time its tab is chosen.
		getSupportFragmentManager().beginTransaction().remove(pages[index]).commitAllowingStateLoss();
		pages[index] = null;
		if (currentPage == index) {
			showPage(index);
		}
	}

	/**
	 * 登录后由个人信息调用：取当前用户的好友列表
	 */
	public void getService() {
		// With no logged-in user id no request is sent, and firendListVos keeps whatever it
		// already holds.
		String userId = UserContract.getInstance(this).userId;
		if (NullUtil.isEmpty(userId)) {
			return;
		}
		new FriendsService().getFirends(userId, mHandler);
	}

	/**
	 * 在菜单上弹出"我的活动"(position 4)或"我的跑团"(5)的二级列表；x、y 为该行图标在屏幕上的位置
	 */
	public void pop2(float x, float y, int position) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		// The old popup is removed in the same transaction that adds the new one, so the container
		// holds at most one Pop2.
		if (pop2 != null) {
			transaction.remove(pop2);
		}
		View container = findViewById(R.id.main_menu_pop2);
		int[] location = new int[] { 0, 0 };
		container.getLocationOnScreen(location);
		// h：弹出区域顶部在屏幕上的位置；H：弹出区域底部，H - h 为弹出区域的高度
		float h = location[1];
		// Before layout the container height is 0, so the screen height is used as the bottom.
		// Example: a container at y=200 with height 600 gives h=200 and H=800.
		float H = container.getHeight() > 0 ? h + container.getHeight()
				: getResources().getDisplayMetrics().heightPixels;
		Bundle bundle = new Bundle();
		bundle.putFloat("X", x);
		bundle.putFloat("Y", y);
		bundle.putFloat("H", H);
		bundle.putFloat("h", h);
		bundle.putInt("pos", position);
		pop2 = new Pop2();
		pop2.setArguments(bundle);
		transaction.add(R.id.main_menu_pop2, pop2, TAG_POP2);
		transaction.commit();
	}

	/**
	 * 返回键：先关闭弹出列表，再收起菜单，最后才离开主界面
	 */
	@Override
	public void onBackPressed() {
		// The first back press only closes the popup and clears the field. Only a later press can
		// reach the menu or the activity.
		if (pop2 != null) {
			getSupportFragmentManager().beginTransaction().remove(pop2).commit();
			pop2 = null;
			return;
		}
		if (getSlidingMenu().isMenuShowing()) {
			getSlidingMenu().showContent();
			return;
		}
		super.onBackPressed();
	}

	@SuppressLint("HandlerLeak")
	private void listerHandle() {
		// The handler is replaced on every onCreate. Services receive it when they are called, so
		// requests made after that report to the newest instance.
		mHandler = new Handler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 1:
					// 替换内容而不替换列表，已取用此列表的界面也能看到新数据
					firendListVos.clear();
					if (msg.obj != null) {
						// A null obj leaves the list empty. Otherwise obj is expected to be a
						// List<FirendListVo>, and the cast is unchecked.
						firendListVos.addAll((List<FirendListVo>) msg.obj);
					}
					break;
				case 2:
					// 约跑的卡片已看完：打开附近的人列表
					startActivity(new Intent(MainActivity.this, PersonalRangeActivity.class));
					break;
				case 2000:
					// 附近的跑团，近的在前
					nearRunGroups = new ArrayList<RunGroup>((List<RunGroup>) msg.obj);
					renewPage(PAGE_RUNGROUPS);
					break;
				case 900:
					// Same steps for nearby runners, which rebuild page 7 from the copied list.
					nearPersons = new ArrayList<PersonInfoVO>((List<PersonInfoVO>) msg.obj);
					renewPage(PAGE_RUNNERS);
					break;
				default:
					break;
				}
			}
		};
	}
}
