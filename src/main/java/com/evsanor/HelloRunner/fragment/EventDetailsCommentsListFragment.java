package com.evsanor.HelloRunner.fragment;

import android.support.v4.app.Fragment;

/**
 * 活动详情的评论列表(EventDetails中只声明了该类型的字段，尚未显示评论)
 */
public class EventDetailsCommentsListFragment extends Fragment {
}
