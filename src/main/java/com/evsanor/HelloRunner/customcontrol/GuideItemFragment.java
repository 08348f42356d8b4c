package com.evsanor.HelloRunner.customcontrol;

/**
 * 引导页(customcontrol.GuideActivity)的一页：整页显示一张引导图片，与 wel 包的引导页相同
 */
public class GuideItemFragment extends com.evsanor.HelloRunner.wel.GuideItemFragment {
}
