/*
 * Stand-in for the COS (cloud object storage) upload SDK's service: see CosXmlSimpleService.
 */
package com.tencent.cos.xml;

import android.content.Context;

public class CosXmlService extends CosXmlSimpleService {

    public CosXmlService(Context context, CosXmlServiceConfig config) {
        super(context, config);
    }
}
