/*
 * Shows one lightbox image: create stores the Image in the fragment arguments, and onViewCreated
 * binds the layout, reads that Image back and loads its extra-large URL into the image view.
 */
package com.news.mvvm.lightbox

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.lorrebex.api.data.bs.article.Image
import com.lorsavan.extensions.attach
import com.lorsavan.extensions.extract
import com.lorsavan.ui.Arguments
import com.lorsavan.ui.fragments.BaseFragment
import com.news.R
import com.news.databinding.ImageFragmentBinding
import com.news.extensions.loadImageFromUrl

class ImageFragment : BaseFragment(R.layout.image_fragment) {

  private var binding: ImageFragmentBinding? = null

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    binding = ImageFragmentBinding.bind(view)
    binding?.image?.loadImageFromUrl(extract<Image>().urlXLarge)
  }

  companion object {

    /**
     * The image is passed in the arguments, not a field, so a fragment the system recreates can
     * still extract it.
     */
    fun create(image: Image): Fragment = ImageFragment()
        .attach(Arguments().attach(image))
  }
}
