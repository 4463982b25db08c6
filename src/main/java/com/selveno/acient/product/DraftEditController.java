/*
 * Subclass of EditController that only passes the context up.
 */
package com.selveno.acient.product;

import android.content.Context;

/**
 * 草稿箱修改
 */
public class DraftEditController extends EditController {
    public DraftEditController(Context context) {
        super(context);
    }
}
