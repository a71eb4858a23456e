/*
 * Declares an empty RecyclerView.ViewHolder subclass with a protected no-argument constructor.
 */
package com.kwai.videoeditor.activity

import androidx.recyclerview.widget.RecyclerView

class BucketListHolder protected constructor() :
    RecyclerView.ViewHolder(null!!)
