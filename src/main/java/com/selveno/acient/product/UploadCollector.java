/*
 * Subclass of ProductInfoController that adds nothing beyond passing the context up.
 */
package com.selveno.acient.product;

import android.content.Context;

public class UploadCollector extends ProductInfoController {

    public UploadCollector(Context context) {
        super(context);
    }

}
