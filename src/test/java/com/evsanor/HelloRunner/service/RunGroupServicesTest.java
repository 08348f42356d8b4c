package com.evsanor.HelloRunner.service;

import android.os.Handler;
import android.os.Message;

import com.evsanor.HelloRunner.BackendTestCase;
import com.evsanor.HelloRunner.model.RunGroup;
import com.evsanor.HelloRunner.model.RunGroupDetail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;

/** The rules the run-group jobs rest on: nearest groups first, one group per leader, only the leader decides on applicants. */
@RunWith(RobolectricTestRunner.class)
public class RunGroupServicesTest extends BackendTestCase {

	@Test
	public void nearbyGroupsComeNearestFirstAndFarOnesAreLeftOut() throws Exception {
		register("13900000041", "p41", "远团长");
		createRunGroup("北京跑团", 39.9042, 116.4074);
		register("13900000042", "p42", "中团长");
		createRunGroup("浦东跑团", 31.2200, 121.5400);
		register("13900000043", "p43", "近团长");
		createRunGroup("外滩跑团", 31.2400, 121.4900);
		Message reply = call(h -> new NearbyService().rungroupinfo("31*2397", "121*4910", h));
		assertEquals(2000, reply.what);
		List<RunGroup> near = (List<RunGroup>) reply.obj;
		assertEquals(2, near.size());
		assertEquals("外滩跑团", near.get(0).name);
		assertEquals("浦东跑团", near.get(1).name);
	}

	@Test
	public void aLeaderCreatesOneGroupAndOnlyTheLeaderDecidesOnApplicants() throws Exception {
		register("13900000051", "p51", "团长");
		String group = String.valueOf(createRunGroup("江边跑团", 31.23, 121.47));
		Message second = call(h -> new RunGroupServices().CreateRunGroup(new RunGroup(), h));
		assertEquals(1002, second.what);
		assertEquals("您已经创建过跑团", second.obj);

		register("13900000052", "p52", "申请人");
		String applicant = com.evsanor.HelloRunner.util.AppConfig.userContract.userId;
		assertEquals(5000, call(h -> new RunGroupServices().join(group, h)).what);
		register("13900000053", "p53", "旁人");
		Message notLeader = call(h -> new RunGroupServices().aduitMember(group, applicant, h));
		assertEquals(7002, notLeader.what);
		assertEquals("您不是该跑团的团长", notLeader.obj);
		assertEquals(8002, call(h -> new RunGroupServices().refuseMember(group, applicant, h)).what);

		login("13900000051", "p51");
		assertEquals(8000, call(h -> new RunGroupServices().refuseMember(group, applicant, h)).what);
		assertEquals(7002, call(h -> new RunGroupServices().aduitMember(group, applicant, h)).what);
		RunGroupDetail detail = (RunGroupDetail) call(h -> new RunGroupServices().getrungroup(group, h)).obj;
		assertEquals(1, detail.memberList.size());
	}

	/** The app's call with a handler, and the message it answers with. */
	private static Message call(Consumer<Handler> request) throws Exception {
		Message[] reply = new Message[1];
		request.accept(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				reply[0] = Message.obtain(msg);
			}
		});
		waitFor(() -> reply[0] != null);
		return reply[0];
	}
}
