/*
 * Shows the topic picking list. The topics are built from the config and the saved preferences and
 * handed to the view model through its factory, and the list's adapter is the one the view model
 * holds.
 */
package com.dorbeza.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.databinding.FragmentYourNewsTopicBinding
import com.dorbeza.databinding.FragmentYourNewsTopicBindingImpl
import com.dorbeza.viewmodel.TopicCustomizationViewModel
import com.dorbeza.viewmodel.TopicCustomiztionViewModelFactory
import com.selrator.IMainApp

/**
 * The topic picking screen's list: every configured topic with its subtopics, picked as the
 * saved preferences say.
 */
class YourNewsTopicFragment : Fragment() {

    var binding: FragmentYourNewsTopicBinding? = null
    lateinit var viewModel: TopicCustomizationViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_your_news_topic, container, false)
        val config = (requireContext().applicationContext as IMainApp).configManager.yourNewsTopicsConfig
        // The factory is used only when no view model exists yet for this fragment, so on a
        // re-created view the freshly built topics are dropped and the kept ones are shown.
        viewModel = ViewModelProvider(this, TopicCustomiztionViewModelFactory(TopicUtil.buildTopics(requireContext(), config)))[TopicCustomizationViewModel::class.java]
        val recyclerView = view.findViewById<RecyclerView>(R.id.rv_interest_list)
        // The cast requires the layout's root to be a ConstraintLayout; any other root throws
        // ClassCastException.
        binding = FragmentYourNewsTopicBindingImpl(null, view, view as ConstraintLayout, recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
        recyclerView.adapter = viewModel.adapter
        return view
    }
}
