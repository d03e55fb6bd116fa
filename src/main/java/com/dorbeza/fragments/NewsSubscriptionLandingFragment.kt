/*
 * Builds the onboarding landing screen. It reads the "Your News" config from the application's
 * config manager, fills the heading texts, and feeds the view model's adapter a topic list built
 * from the config and the saved picks. The host activity must implement
 * OnFragmentInteractionListener to receive the continue, skip and customize events. The two button
 * listeners are set on the activity's views once this fragment's view exists, and the continue and
 * customize events hand over the adapter's current items.
 */
package com.dorbeza.fragments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dorbeza.R
import com.dorbeza.binding.TopicUtil
import com.dorbeza.model.Topic
import com.dorbeza.viewmodel.SubscriptionViewModel
import com.selrator.IMainApp
import com.selrator.config.YourNewsTopicsConfig

/**
 * The onboarding's landing: the "Your News" heading and the configured topics to pick from. The
 * host's continue button finishes the onboarding with the picks, its skip button skips it, and the
 * list's last row opens the full topic picking.
 */
class NewsSubscriptionLandingFragment : Fragment() {

    interface OnFragmentInteractionListener {
        fun onCustomizeTopics(selectedTopics: ArrayList<Topic>)
        fun onOnboardingFinished(selectedTopics: ArrayList<Topic>)
        fun onSkipOnboarding()
    }

    lateinit var viewModel: SubscriptionViewModel
    var yourNewsTopicConfig: YourNewsTopicsConfig? = null
    private var listener: OnFragmentInteractionListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that does not implement the interface leaves listener null, and every button or
        // customize tap then does nothing.
        listener = context as? OnFragmentInteractionListener
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_news_subscription, container, false)
        // The view model is scoped to this fragment, so it and its adapter outlive a re-created
        // view, but the items below are rebuilt from the preferences each time.
        viewModel = ViewModelProvider(this)[SubscriptionViewModel::class.java]
        yourNewsTopicConfig = (requireContext().applicationContext as IMainApp).configManager.yourNewsTopicsConfig
        yourNewsTopicConfig?.let {
            view.findViewById<TextView>(R.id.tvSubscribeMe).text = it.headingText
            view.findViewById<TextView>(R.id.tvSubDescription).text = it.subHeadingText
        }
        val adapter = viewModel.adapter
        adapter.items = TopicUtil.buildTopics(requireContext(), yourNewsTopicConfig)
        adapter.onCustomize = { listener?.onCustomizeTopics(adapter.items ?: ArrayList()) }
        // Seeds the count and selection from the freshly built items before any tap, since the
        // adapter updates them only on taps.
        viewModel.selectedCount.value = viewModel.countSelectedItems()
        viewModel.refreshSelection()
        val list = view.findViewById<RecyclerView>(R.id.rvSubscriptionList)
        list.layoutManager = LinearLayoutManager(requireContext())
        list.adapter = adapter
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        // These buttons live in the activity's layout, not this fragment's; when one is missing,
        // the ?. call leaves it without a listener.
        activity.findViewById<View>(R.id.btnText)?.setOnClickListener {
            listener?.onOnboardingFinished(viewModel.adapter.items ?: ArrayList())
        }
        activity.findViewById<View>(R.id.tvSkip)?.setOnClickListener { listener?.onSkipOnboarding() }
    }
}
