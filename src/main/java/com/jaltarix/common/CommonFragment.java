package com.jaltarix.common;

import com.jaltarix.base.BaseFragment;

/**
 * Base of the colour-picking pages.
 */
public abstract class CommonFragment extends BaseFragment {
}
