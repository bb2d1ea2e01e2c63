package cc.raltanix.app.ui.person;

import cc.raltanix.app.ui.common.fragment.BaseFragment;

/**
 * Base of the fragments that act on posts (like, favourite, delete ...): the BaseFragment helpers
 * (application context, toasts, requests tied to the fragment) are all they need.
 */
public class PersonBaseFragment extends BaseFragment {
}
