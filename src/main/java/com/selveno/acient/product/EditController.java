/*
 * Subclass of ProductInfoController that only passes the context up.
 */
package com.selveno.acient.product;

import android.content.Context;

/**
 * 编辑操作
 */
public class EditController extends ProductInfoController {
    public EditController(Context context) {
        super(context);
    }
}
