/*
 * Loads the image at the "url" extra into the full-screen ImageView through Glide, which ties the
 * request to this activity's lifecycle. The back button finishes the screen.
 */
package com.selsatec.iken.student.homeScreen.viewFilesVideo

import android.os.Bundle
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.selsatec.iken.R
import com.selsatec.iken.base.BaseActivity

/**
 * Shows one feed image full screen, from the "url" extra.
 */
class ImageViewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)
        val url = intent.getStringExtra("url")
        Glide.with(this).load(url).into(findViewById<ImageView>(R.id.ivImageView))
        findViewById<FloatingActionButton>(R.id.iv_back).setOnClickListener { finish() }
    }
}
