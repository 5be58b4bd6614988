/*
 * Builds its layout in code: a vertical root holding the fixed header container, the error text,
 * and a scrolling RecyclerView that takes the rest of the height. onViewCreated runs onInitView,
 * which builds the adapter around getItemLayout and convertItem and lets a page add header views
 * before the adapter is attached; only then is initView marked. onSupportVisible asks onNetRequest
 * for the list while none has loaded, or on every show when alwaysRefresh is set. The page answers
 * through loadListData, which fills the adapter and sets loaded.
 */
package com.pelrovia.tukhaidang.sdk.core.theory.sole

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.OnItemClickListener
import com.pelrovia.tukhaidang.sdk.core.theory.adapter.RecyclerViewHolder
import me.yokeyword.fragmentation.SupportFragment

/**
 * The SDK's list page: fixed headers over a list of getItemLayout() rows, with header views of its
 * own, and a text for errors. The first time the page is shown (each time, with alwaysRefresh) it
 * asks onNetRequest for the list, which hands it to loadListData.
 */
abstract class SoleListFragment<T> : SupportFragment(), OnItemClickListener {
    /** Whether further pages may be loaded; the pages here load their list whole, so none reads it. */
    var enableLoadMore = true

    /** Whether the list is asked for again each time the page is shown. */
    var alwaysRefresh = false

    /** Whether a back press goes on to Fragmentation's handling, for the host that routes it. */
    var mSuperBackPressedSupport = true

    /** Set once onInitView has run. */
    var initView = false

    /** Set once a list has loaded. */
    var loaded = false

    /**
     * Null until onInitView has run; pages and tests read the rows through it.
     */
    var mAdapter: BaseQuickAdapter<T, RecyclerViewHolder>? = null
    /**
     * Created in onCreateView; a page puts its error text in it.
     */
    var mLoading: SoleLoadingView? = null
    private lateinit var mFixedHeader: LinearLayout
    private lateinit var mList: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = LinearLayout(_mActivity)
        root.orientation = LinearLayout.VERTICAL
        mFixedHeader = LinearLayout(_mActivity)
        mFixedHeader.orientation = LinearLayout.VERTICAL
        mLoading = SoleLoadingView(_mActivity)
        mList = RecyclerView(_mActivity)
        root.addView(mFixedHeader)
        root.addView(mLoading)
        // A height of 0 with weight 1 lets the list take whatever the header and error text leave.
        root.addView(ScrollView(_mActivity).apply { addView(mList) }, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f))
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitView(view, savedInstanceState)
        // Set after onInitView, so a show that comes earlier starts no request.
        initView = true
    }

    open fun onInitView(view: View, savedInstanceState: Bundle?) {
        val adapter = object : BaseQuickAdapter<T, RecyclerViewHolder>(getItemLayout()) {
            override fun convert(holder: RecyclerViewHolder, item: T) = convertItem(holder, item)

            // Rows get a RecyclerViewHolder, so convertItem can chain its setters.
            override fun createBaseViewHolder(view: View) = RecyclerViewHolder(view)
        }
        adapter.setOnItemClickListener(this)
        mAdapter = adapter
        // Header and footer views go in before the adapter is attached to the list.
        addHeaderAndFooterInList()
        mList.adapter = adapter
    }

    /** Adds the layout above the list, where it stays. */
    fun addFixedHeader(layoutId: Int) {
        // attachToRoot true appends the inflated layout, so each call stacks one more header below
        // the last. The call must come after onCreateView.
        LayoutInflater.from(_mActivity).inflate(layoutId, mFixedHeader, true)
    }

    /** Where a page adds its header and footer views to mAdapter. */
    open fun addHeaderAndFooterInList() {}

    abstract fun convertItem(holder: RecyclerViewHolder?, item: T)

    abstract fun getItemLayout(): Int

    /** Asks for the list; the answer goes to loadListData, an error to mLoading. */
    abstract fun onNetRequest()

    fun loadListData(list: List<T>) {
        // setList replaces the whole data; an empty list still counts as loaded.
        mAdapter?.setList(list)
        mLoading?.visibility = View.GONE
        loaded = true
    }

    /**
     * Does nothing unless a page overrides it.
     */
    override fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {}

    override fun onSupportVisible() {
        super.onSupportVisible()
        // Traced: the first show requests the list; a later show with loaded true and
        // alwaysRefresh false requests nothing. After a failed request, loaded stays false, so the
        // next show asks again.
        if (initView && (!loaded || alwaysRefresh)) onNetRequest()
    }
}

/**
 * The list page's error text, hidden until an error shows.
 */
class SoleLoadingView(context: Context) : TextView(context) {
    init {
        // Starts as GONE and takes no space until showError.
        visibility = GONE
        setPadding(32, 32, 32, 32)
    }

    /**
     * Only sets the text; showError makes it visible.
     */
    fun setErrorText(text: String) {
        this.text = text
    }

    fun showError() {
        visibility = VISIBLE
    }
}
