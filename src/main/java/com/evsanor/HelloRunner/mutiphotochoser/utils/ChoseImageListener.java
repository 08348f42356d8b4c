/*
 * Callback for image selection and deselection; each method returns a boolean result to the
 * caller.
 */
package com.evsanor.HelloRunner.mutiphotochoser.utils;

import com.evsanor.HelloRunner.mutiphotochoser.model.ImageBean;

public interface ChoseImageListener {

	boolean onSelected(ImageBean image);

	boolean onCancelSelect(ImageBean image);

}
