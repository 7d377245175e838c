package com.lormeno.mobileapp.modules.views;

import com.lormeno.mobileapp.modules.SmartFragmentBase;

/**
 * Base of the view fragments that a module container puts into R.id.view_content. The activity
 * tells them apart from the module containers when it clears the back stack.
 */
public class ModuleViewBase extends SmartFragmentBase {
}
