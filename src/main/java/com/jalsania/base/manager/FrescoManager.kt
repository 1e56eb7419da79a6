/*
 * Passes the Application to Fresco.initialize through one companion-level init call.
 */
package com.jalsania.base.manager

import android.app.Application

import com.facebook.drawee.backends.pipeline.Fresco

class FrescoManager {

    companion object{
        fun init(app: Application){
            Fresco.initialize(app)
        }
    }
}
