package com.quanoria.paper;

import android.support.v4.app.Fragment;

/**
 * 类描述:Fragment基类
 */
public class BaseFragment extends Fragment {

}
