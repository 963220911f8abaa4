/*
 * Builds the home screen from the signed-in user's profile header, their watch history and emotion
 * percentages from a REST backend, a trending row whose country is picked in a spinner, and four
 * playlist rows (joy, sad, surprise, fear) loaded from fixed playlist IDs. onViewCreated first
 * wires each horizontal RecyclerView with a layout manager, tap handler and scroll listener, then
 * starts the asynchronous loads; their callbacks later attach adapters to those views. Each
 * playlist row keeps its own list, detail map, page token and adapter. The first load fills these
 * fields, and the scroll-triggered loaders append to them using the stored token. Callbacks that
 * can run after the view is gone look it up through view? before touching it.
 */
package com.peltalio.velo.Velo

import android.app.Fragment
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.peltalio.velo.Engine.Adapter.DividerItemDecoration
import com.peltalio.velo.Engine.Adapter.RecyclerTouchListener
import com.peltalio.velo.Engine.CloudService.FirebaseEngine.FirebaseUtils
import com.peltalio.velo.Profile.EditProfileActivity
import com.peltalio.velo.R
import com.peltalio.velo.Velo.adapter.EndlessRecyclerViewScrollListener
import com.peltalio.velo.Velo.adapter.VideoListByIDAdapterHz
import com.peltalio.velo.Velo.adapter.VideoPlayListAdapterHz
import com.peltalio.velo.Velo.datamodel.UserImpressionComulativeRestAPI
import com.peltalio.velo.Velo.engine.RestClient
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.api.services.youtube.model.PlaylistItem
import com.google.api.services.youtube.model.Video
import com.google.firebase.firestore.DocumentSnapshot
import com.neovisionaries.i18n.CountryCode

import de.hdodenhof.circleimageview.CircleImageView

import java.util.ArrayList
import java.util.HashMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Extends the platform android.app.Fragment, so activity and view are the framework getters. Both
 * are read with !! in the setup paths, which therefore must run while the fragment is attached and
 * its view exists.
 */
class VeloHomeFragment : Fragment() {

    /**
     * Log tag used only for the Firestore read failure in updateUserDetailData.
     */
    private val TAG = "Home Fragment"
    /**
     * Read from Firebase Auth at construction and refreshed in updateUserDetailData. It keys the
     * Firestore user document and both REST requests in GetUserHistory.
     */
    private var uid : String
    private var pictPath: Uri? = null
    private var displayName: String? = null
    /**
     * Maps a country display name to its ISO alpha-2 code. updateCClist fills it, and the spinner
     * listener reads it to turn the chosen name back into the code sent to GetTrendingVideos.
     */
    private var kodeNegara : HashMap<String, String>
    /**
     * Sorted country names backing the spinner, so a spinner position is a position in this list.
     */
    private var namaNegara : ArrayList<String>

    //Update RecyclerView
    var listvideosHistory: MutableList<Video>? = null
    /**
     * These two fields are public, unlike the playlist fields. The history row's tap handler reads
     * listvideosHistory by adapter position, and this fragment passes itself to
     * UserHistoryCallback.
     */
    var mAdapterHistory: VideoListByIDAdapterHz? = null
    private var scrollListener: EndlessRecyclerViewScrollListener? = null

    //PL Joy
    private var listvideosPLJoy: MutableList<PlaylistItem>? = null
    /**
     * Each playlist row keeps five fields: the items in display order; a map from each item to its
     * full Video, which is the only place its duration is found; the token for the next page; the
     * adapter built over the first page; and the scroll listener that asks for more.
     */
    private var detailListVideoPLJoy: HashMap<PlaylistItem, Video>? = null
    /**
     * Null until the first page returns. loadNextDataFromApiJoy sends it to fetch the following
     * page and replaces it with the token that page returns.
     */
    private var _nextPageTokenJoy: String? = null
    private var mAdapterPLJoy: VideoPlayListAdapterHz? = null
    private var scrollListenerJoy: EndlessRecyclerViewScrollListener? = null

    //PL Sad
    private var listvideosPLSad: MutableList<PlaylistItem>? = null
    /**
     * Sad row fields, written by the SAD block of loadDataFromApi and by loadNextDataFromApiSad,
     * and read by the sad tap handler.
     */
    private var detailListVideoPLSad: HashMap<PlaylistItem, Video>? = null
    private var _nextPageTokenSad: String? = null
    private var mAdapterPLSad: VideoPlayListAdapterHz? = null
    private var scrollListenerSad: EndlessRecyclerViewScrollListener? = null

    //PL Surprise
    private var listvideosPLSur: MutableList<PlaylistItem>? = null
    private var detailListVideoPLSur: HashMap<PlaylistItem, Video>? = null
    private var _nextPageTokenSur: String? = null
    private var mAdapterPLSur: VideoPlayListAdapterHz? = null
    private var scrollListenerSur: EndlessRecyclerViewScrollListener? = null

    //PL Disgust
    private var listvideosPLDis: MutableList<PlaylistItem>? = null
    private var detailListVideoPLDis: HashMap<PlaylistItem, Video>? = null
    private var _nextPageTokenDis: String? = null
    private var mAdapterPLDis: VideoPlayListAdapterHz? = null
    private var scrollListenerDis: EndlessRecyclerViewScrollListener? = null

    //PL Fear
    private var listvideosPLFea: MutableList<PlaylistItem>? = null
    private var detailListVideoPLFea: HashMap<PlaylistItem, Video>? = null
    private var _nextPageTokenFea: String? = null
    private var mAdapterPLFea: VideoPlayListAdapterHz? = null
    private var scrollListenerFea: EndlessRecyclerViewScrollListener? = null

    //Trending Section
    private var listvideostrending: MutableList<Video>? = null
    /**
     * Replaced as a whole, together with the list, by each successful GetTrendingVideos call.
     */
    private var mAdapterTrending: VideoListByIDAdapterHz? = null

    /**
     * Runs when the fragment object is constructed, before any view exists. The country
     * collections start empty and are filled by updateCClist.
     */
    init {
        // The !! throws if no user is signed in, so this fragment can only be constructed once
        // Firebase Auth has a current user, including when the system recreates it.
        uid = FirebaseUtils.getFirebaseAuth().currentUser!!.uid
        kodeNegara = HashMap()
        namaNegara = ArrayList()
    }

    /**
     * Inflates without attaching (false) because the framework adds the returned view itself.
     * Every later view!! lookup in this class resolves against this view.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_velo_home, container, false)
    }

    /**
     * Order matters here. Every init and load method below reads view!! and activity!!, which are
     * valid only from this callback on. The RecyclerViews also get their layout managers and
     * listeners before any asynchronous callback can attach an adapter.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        updateUserDetailData()

        // The three header buttons each start a separate activity from the activity's base
        // context, and none passes extras.
        view.findViewById<ImageButton>(R.id.velo_home_realtimeRecogBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(activity!!.baseContext, VeloYoutubeSearch::class.java))
            }
        })

        view.findViewById<ImageButton>(R.id.velo_home_editProfileBtn).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(activity!!.baseContext, EditProfileActivity::class.java))
            }
        })

        view.findViewById<ImageButton>(R.id.velo_home_selfieSearch).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                startActivity(Intent(activity!!.baseContext, VeloSelfieFinder::class.java))
            }
        })

        initView()
        initView2()
        initViewJoy()
        initViewSad()
        initViewSur()
        initViewFea()

        // Starts four playlist requests at once. Each completes on its own and attaches its own
        // adapter.
        loadDataFromApi()

        // Fills the spinner and preselects Indonesia, matching the "ID" code requested for
        // trending videos just below.
        updateCClist()
        GetUserHistory(uid)
        // Loads Indonesia's trending list directly because the spinner listener is not attached
        // yet. Once it is, the Spinner can report its current selection after layout, which may
        // request the same country again.
        GetTrendingVideos("ID")

        view.findViewById<Spinner>(R.id.velo_home_spinnerCC)?.onItemSelectedListener = (object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                val countryName = parent?.getItemAtPosition(position).toString()
                    // Maps the selected name back to a code. For example, choosing "Japan" looks
                    // up "JP" and reloads the trending row for that code.
                    val userCC = kodeNegara.get(countryName)
                // A name missing from the map yields null, and then no request is made. This
                // includes the "null" string produced when there is no item at the position.
                if(userCC != null){
                    GetTrendingVideos(userCC)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {

            }

        })
    }

    /**
     * Also runs right after onViewCreated on first display, so history and profile data are
     * requested twice then. On later returns, for example from EditProfileActivity, this is what
     * refreshes them.
     */
    override fun onResume() {
        super.onResume()
        GetUserHistory(uid)
        updateUserDetailData()
    }

        /**
         * Fills kodeNegara and namaNegara from the CountryCode enum and binds the names to the
         * spinner. namaNegara is never cleared, so calling this twice would append every name
         * again.
         */
        private fun updateCClist() {
        var posisiIndo = 0
        for(cc in CountryCode.values()){
            // Skips user-assigned, reserved and other non-official codes so that only officially
            // assigned countries appear.
            if (cc.assignment != CountryCode.Assignment.OFFICIALLY_ASSIGNED) continue
            // If two official codes shared a name, the map would keep the later code while the
            // list would show the name twice.
            kodeNegara.put(cc.getName(), cc.alpha2)
            namaNegara.add(cc.getName())
        }

        // Sorted after filling so the spinner is alphabetical. Spinner positions only line up with
        // this list after the sort.
        namaNegara.sort()
        // Case-insensitive match for the default selection. indexOfFirst returns -1 if no name
        // matches.
        posisiIndo = namaNegara.indexOfFirst { it.equals("Indonesia", true) }

        val adapter =
            ArrayAdapter<String>(activity!!, android.R.layout.simple_spinner_item, namaNegara)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)

        view!!.findViewById<Spinner>(R.id.velo_home_spinnerCC).adapter = adapter

        // Keeps the visible selection consistent with the initial GetTrendingVideos("ID") call in
        // onViewCreated.
        view!!.findViewById<Spinner>(R.id.velo_home_spinnerCC).setSelection(posisiIndo)
    }

    /**
     * Sets the avatar and display name from Firebase Auth right away, then fills the username
     * asynchronously from the user's Firestore document. It reads view!! up front, so it may only
     * run while the view exists, as in onViewCreated and onResume.
     */
    private fun updateUserDetailData() {
        val userDetails = FirebaseUtils.getFirebaseAuth().currentUser!!
        displayName = userDetails.displayName
        pictPath = userDetails.photoUrl
        // Updates the shared uid so that later history requests and this Firestore lookup use the
        // current account.
        uid = userDetails.uid

        //Load User profile picture
        Glide.with(view!!.findViewById<CircleImageView>(R.id.velo_home_dp).context).load(pictPath).into(view!!.findViewById<CircleImageView>(R.id.velo_home_dp))
        //Set DisplayName
        view!!.findViewById<TextView>(R.id.velo_home_displayName).text = displayName
        //Get User Data from Firestore
        val docRef = FirebaseUtils.getFirestoreUserRootReference().document(uid)

        // The callback may arrive after the view is destroyed, so it only uses view? and ?. to
        // reach the view. A missing document and a failed read both fall back to "@username".
        docRef.get().addOnCompleteListener(object : OnCompleteListener<DocumentSnapshot> {
            override fun onComplete(task: Task<DocumentSnapshot>) {
                if (task.isSuccessful) {
                    if (task.result!!.exists()) {
                        // If the document lacks a "username" field, get returns null and the
                        // concatenation shows "@null".
                        view?.findViewById<TextView>(R.id.velo_home_userName)?.text =
                            "@" + task.result!!.data?.get("username")
                    } else {
                        view?.findViewById<TextView>(R.id.velo_home_userName)?.text =
                            "@username"
                    }
                } else {
                    Log.d(TAG, "get failed with ", task.exception)
                    view?.findViewById<TextView>(R.id.velo_home_userName)?.text =
                        "@username"
                }
            }

        })
    }

    /**
     * Sets up the horizontal history row. No adapter is set here; the row stays empty until one is
     * attached.
     */
    private fun initView() {
        //init layout manager
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)

        //set manager on recyclerview
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardview).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardview).itemAnimator =
            DefaultItemAnimator()
        // Decorations and touch listeners are added, not set, so running this setup twice on the
        // same view would stack dividers and tap handlers.
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardview).addItemDecoration(DividerItemDecoration(activity!!.applicationContext, LinearLayoutManager.HORIZONTAL))

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardview).addOnItemTouchListener(
            RecyclerTouchListener(activity!!.applicationContext!!, view!!.findViewById<RecyclerView>(R.id.velo_home_cardview), object :
                RecyclerTouchListener.ClickListener {
                override fun onClick(view: View, position: Int) {
                    // The position comes from the touch helper and indexes listvideosHistory
                    // directly. That list must be non-null and in the same order as the adapter's
                    // items when a tap arrives.
                    val ytdetails = listvideosHistory!![position]

                    val videoId = ytdetails.id
                    // For a Video, id is the YouTube video ID itself, and contentDetails.duration
                    // is the API's ISO 8601 duration string, such as "PT4M13S". Both must have
                    // been fetched with the video, or these reads throw.
                    val videoDuration = ytdetails.contentDetails.duration
                    val videoTittle = ytdetails.snippet.title
                    val intent = Intent(
                        activity!!.applicationContext,
                        VeloYoutubePlayer::class.java
                    )
                    // Every tap handler in this class passes these same three extra keys to the
                    // player, with "TITTLE" spelled exactly as here.
                    intent.putExtra("YOUTUBE_VIDEO_ID", videoId)
                    intent.putExtra("YOUTUBE_VIDEO_TITTLE", videoTittle)
                    intent.putExtra("YOUTUBE_VIDEO_DURATION", videoDuration)
                    startActivity(intent)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

        // Stored in the shared scrollListener field. initView2 assigns the same field for the
        // trending row, so after setup the field refers to the trending listener, while both
        // listeners stay attached to their RecyclerViews.
        this.scrollListener = InitViewScrollListener(layoutManager)
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardview).addOnScrollListener(
            this@VeloHomeFragment.scrollListener!!
        )
    }

    /**
     * Sets up the trending row the same way as the history row. Taps read listvideostrending,
     * which GetTrendingVideos replaces on each country change.
     */
    private fun initView2() {
        //init layout manager
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)

        //set manager on recyclerview
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending).itemAnimator =
            DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending).addItemDecoration(
            DividerItemDecoration(activity!!.applicationContext, LinearLayoutManager.HORIZONTAL))

        view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending).addOnItemTouchListener(
            RecyclerTouchListener(activity!!.applicationContext!!, view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending), object :
                RecyclerTouchListener.ClickListener {
                override fun onClick(view: View, position: Int) {
                    // Indexes the list that GetTrendingVideos stored. That list is replaced
                    // together with the adapter, so positions stay aligned with what is shown.
                    val ytdetails = listvideostrending!![position]

                    val videoId = ytdetails.id
                    val videoDuration = ytdetails.contentDetails.duration
                    val videoTittle = ytdetails.snippet.title
                    val intent = Intent(
                        activity!!.applicationContext,
                        VeloYoutubePlayer::class.java
                    )
                    intent.putExtra("YOUTUBE_VIDEO_ID", videoId)
                    intent.putExtra("YOUTUBE_VIDEO_TITTLE", videoTittle)
                    intent.putExtra("YOUTUBE_VIDEO_DURATION", videoDuration)
                    startActivity(intent)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

        this.scrollListener = InitView2ScrollListener(layoutManager)
        view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending).addOnScrollListener(this@VeloHomeFragment.scrollListener!!)
    }

    /**
     * Sets up the joy row. Unlike history and trending, its items are PlaylistItem entries, so the
     * video ID and the duration come from different objects.
     */
    private fun initViewJoy() {
        //init layout manager
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)

        //set manager on recyclerview
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy).itemAnimator =
            DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy).addItemDecoration(DividerItemDecoration(activity!!.applicationContext, LinearLayoutManager.HORIZONTAL))

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy).addOnItemTouchListener(
            RecyclerTouchListener(activity!!.applicationContext!!, view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy), object :
                RecyclerTouchListener.ClickListener {
                override fun onClick(view: View, position: Int) {
                    val ytdetails = listvideosPLJoy!![position]

                    // A PlaylistItem's own id identifies the playlist entry, so the playable video
                    // ID is taken from snippet.resourceId instead.
                    val videoId = ytdetails.snippet.resourceId.videoId
                    // The duration exists only on the Video stored for this item in
                    // detailListVideoPLJoy. The !! throws if the map has no entry, or no
                    // contentDetails, for the tapped item.
                    val videoDuration = detailListVideoPLJoy?.get(ytdetails)?.contentDetails!!.duration
                    val videoTittle = ytdetails.snippet.title
                    val intent = Intent(
                        activity!!.applicationContext,
                        VeloYoutubePlayer::class.java
                    )
                    intent.putExtra("YOUTUBE_VIDEO_ID", videoId)
                    intent.putExtra("YOUTUBE_VIDEO_TITTLE", videoTittle)
                    intent.putExtra("YOUTUBE_VIDEO_DURATION", videoDuration)
                    startActivity(intent)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

        this.scrollListenerJoy = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

                // The page number is passed along, but the next page is chosen by _nextPageTokenJoy.
                loadNextDataFromApiJoy(page)

            }
        }
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy).addOnScrollListener(this@VeloHomeFragment.scrollListenerJoy!!)
    }

    /**
     * Same setup as initViewJoy, bound to the sad RecyclerView and the Sad fields. Taps need
     * detailListVideoPLSad to hold an entry for the tapped item.
     */
    private fun initViewSad() {
        //init layout manager
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)

        //set manager on recyclerview
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad).itemAnimator =
            DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad).addItemDecoration(DividerItemDecoration(activity!!.applicationContext, LinearLayoutManager.HORIZONTAL))

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad).addOnItemTouchListener(
            RecyclerTouchListener(activity!!.applicationContext!!, view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad), object :
                RecyclerTouchListener.ClickListener {
                override fun onClick(view: View, position: Int) {
                    val ytdetails = listvideosPLSad!![position]

                    val videoId = ytdetails.snippet.resourceId.videoId
                    val videoDuration = detailListVideoPLSad?.get(ytdetails)?.contentDetails!!.duration
                    val videoTittle = ytdetails.snippet.title
                    val intent = Intent(
                        activity!!.applicationContext,
                        VeloYoutubePlayer::class.java
                    )
                    intent.putExtra("YOUTUBE_VIDEO_ID", videoId)
                    intent.putExtra("YOUTUBE_VIDEO_TITTLE", videoTittle)
                    intent.putExtra("YOUTUBE_VIDEO_DURATION", videoDuration)
                    startActivity(intent)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

        // Scrolling near the end of the sad row fetches the next page using _nextPageTokenSad.
        this.scrollListenerSad = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

                loadNextDataFromApiSad(page)

            }
        }
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad).addOnScrollListener(this@VeloHomeFragment.scrollListenerSad!!)
    }

    /**
     * Same pattern for the surprise row. Its RecyclerView id is velo_home_cardviewSurprise, while
     * its fields use the Sur suffix.
     */
    private fun initViewSur() {
        //init layout manager
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)

        //set manager on recyclerview
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise).itemAnimator =
            DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise).addItemDecoration(DividerItemDecoration(activity!!.applicationContext, LinearLayoutManager.HORIZONTAL))

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise).addOnItemTouchListener(
            RecyclerTouchListener(activity!!.applicationContext!!, view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise), object :
                RecyclerTouchListener.ClickListener {
                override fun onClick(view: View, position: Int) {
                    val ytdetails = listvideosPLSur!![position]

                    val videoId = ytdetails.snippet.resourceId.videoId
                    val videoDuration = detailListVideoPLSur?.get(ytdetails)?.contentDetails!!.duration
                    val videoTittle = ytdetails.snippet.title
                    val intent = Intent(
                        activity!!.applicationContext,
                        VeloYoutubePlayer::class.java
                    )
                    intent.putExtra("YOUTUBE_VIDEO_ID", videoId)
                    intent.putExtra("YOUTUBE_VIDEO_TITTLE", videoTittle)
                    intent.putExtra("YOUTUBE_VIDEO_DURATION", videoDuration)
                    startActivity(intent)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

        this.scrollListenerSur = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

                loadNextDataFromApiSur(page)

            }
        }
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise).addOnScrollListener(this@VeloHomeFragment.scrollListenerSur!!)
    }

    /**
     * Same pattern for the fear row, using the Fea fields and velo_home_cardviewFear.
     */
    private fun initViewFea() {
        //init layout manager
        val layoutManager = LinearLayoutManager(activity!!.applicationContext)

        //set manager on recyclerview
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear).layoutManager = layoutManager
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear).itemAnimator =
            DefaultItemAnimator()
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear).addItemDecoration(DividerItemDecoration(activity!!.applicationContext, LinearLayoutManager.HORIZONTAL))

        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear).addOnItemTouchListener(
            RecyclerTouchListener(activity!!.applicationContext!!, view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear), object :
                RecyclerTouchListener.ClickListener {
                override fun onClick(view: View, position: Int) {
                    val ytdetails = listvideosPLFea!![position]

                    val videoId = ytdetails.snippet.resourceId.videoId
                    val videoDuration = detailListVideoPLFea?.get(ytdetails)?.contentDetails!!.duration
                    val videoTittle = ytdetails.snippet.title
                    val intent = Intent(
                        activity!!.applicationContext,
                        VeloYoutubePlayer::class.java
                    )
                    intent.putExtra("YOUTUBE_VIDEO_ID", videoId)
                    intent.putExtra("YOUTUBE_VIDEO_TITTLE", videoTittle)
                    intent.putExtra("YOUTUBE_VIDEO_DURATION", videoDuration)
                    startActivity(intent)
                }

                override fun onLongClick(view: View, position: Int) {

                }
            }))

        this.scrollListenerFea = object : EndlessRecyclerViewScrollListener(layoutManager) {
            override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {

                loadNextDataFromApiFea(page)

            }
        }
        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear).addOnScrollListener(this@VeloHomeFragment.scrollListenerFea!!)
    }

    /**
     * Requests the first page of four playlists, each through its own YoutubeTrainingVideoList
     * task. Each callback stores the page token, list and detail map, builds a fresh adapter over
     * them and attaches it if the RecyclerView still exists. Any exception is logged and leaves
     * that row empty.
     */
    private fun loadDataFromApi() {
        // This progress bar is shared with GetTrendingVideos and is shown again for this load.
        view!!.findViewById<ProgressBar>(R.id.velo_home_trendingPB).visibility = View.VISIBLE
        //JOY
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwp791oQLq2JH8kATk_rpog9", object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {

                try{
                    // Storing the token here is what lets the joy scroll listener fetch page two
                    // once the user scrolls.
                    _nextPageTokenJoy = pageToken
                    listvideosPLJoy = list as MutableList<PlaylistItem>?
                    detailListVideoPLJoy = map
                    // The adapter receives the same list and map objects that
                    // loadNextDataFromApiJoy later appends to before calling notifyDataSetChanged.
                    mAdapterPLJoy = VideoPlayListAdapterHz(listvideosPLJoy, detailListVideoPLJoy)

                    // The RecyclerView lookup is repeated here because this runs later, when the
                    // request completes, and the view may be gone by then.
                    if (view?.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy) != null) {
                        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewJoy).adapter = mAdapterPLJoy
                        mAdapterPLJoy?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    Log.e("LoadDataFromAPI", e.toString())
                }
            }
        }).execute()

        //SAD
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwqqb0665aKJL3LfJJ_dHF4k", object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {

                try{
                    _nextPageTokenSad = pageToken
                    listvideosPLSad = list as MutableList<PlaylistItem>?
                    detailListVideoPLSad = map
                    mAdapterPLSad = VideoPlayListAdapterHz(listvideosPLSad, detailListVideoPLSad)

                    if (view?.findViewById<RecyclerView>(R.id.velo_home_cardviewSad) != null) {
                        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSad).adapter = mAdapterPLSad
                        mAdapterPLSad?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    Log.e("LoadDataFromAPI", e.toString())
                }
            }
        }).execute()

        //SURPRISE
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwoUTzmhGi_6IE2wKNrJrROI", object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {

                try{
                    _nextPageTokenSur = pageToken
                    listvideosPLSur = list as MutableList<PlaylistItem>?
                    detailListVideoPLSur = map
                    mAdapterPLSur = VideoPlayListAdapterHz(listvideosPLSur, detailListVideoPLSur)

                    if (view?.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise) != null) {
                        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewSurprise).adapter = mAdapterPLSur
                        mAdapterPLSur?.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    Log.e("LoadDataFromAPI", e.toString())
                }
            }
        }).execute()

        //FEAR
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwqmMpFFkvdygkAbgIKdK2Ru", object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {

                try{
                    _nextPageTokenFea = pageToken
                    listvideosPLFea = list as MutableList<PlaylistItem>?
                    detailListVideoPLFea = map
                    mAdapterPLFea = VideoPlayListAdapterHz(listvideosPLFea, detailListVideoPLFea)

                    if (view?.findViewById<RecyclerView>(R.id.velo_home_cardviewFear) != null) {
                        view!!.findViewById<RecyclerView>(R.id.velo_home_cardviewFear).adapter = mAdapterPLFea
                        mAdapterPLFea?.notifyDataSetChanged()
                    }
                    // Only the fear callback hides the bar, so it disappears when the fear request
                    // finishes, whatever state the other three rows are in. GetTrendingVideos
                    // hides the same bar independently.
                    view?.findViewById<ProgressBar>(R.id.velo_home_trendingPB)?.visibility = View.GONE
                } catch (e: Exception) {
                    Log.e("LoadDataFromAPI", e.toString())
                }
            }
        }).execute()
    }

    //Joy Pagination
    fun loadNextDataFromApiJoy(offset: Int) {
        // Fetches the page after _nextPageTokenJoy for the same playlist ID as the first load and
        // appends it in place. The token is replaced even when the returned list is null.
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwp791oQLq2JH8kATk_rpog9", _nextPageTokenJoy, object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {
                _nextPageTokenJoy = pageToken
                if(list != null){
                    try {
                        // If this runs before the first joy page has arrived, the list and map are
                        // still null. The ?. calls then drop this page while the token has already
                        // advanced.
                        listvideosPLJoy?.addAll(list)
                        // addAll runs before putAll, so a null map throws after the items were
                        // already added, leaving them without details. The catch only prints to
                        // standard error.
                        detailListVideoPLJoy?.putAll(map!!)
                        mAdapterPLJoy?.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        System.err.println("There was a  error: " + ex.cause + " : " + ex.message)
                    }
                }
            }
        }).execute()
    }

    //Sad pagination
    fun loadNextDataFromApiSad(offset: Int) {
        // Same append-in-place pagination as loadNextDataFromApiJoy, using the sad playlist ID,
        // _nextPageTokenSad and the Sad fields.
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwqqb0665aKJL3LfJJ_dHF4k", _nextPageTokenSad, object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {
                _nextPageTokenSad = pageToken

                if(list != null){
                    try {
                        listvideosPLSad?.addAll(list)
                        detailListVideoPLSad?.putAll(map!!)
                        mAdapterPLSad?.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        System.err.println("There was a  error: " + ex.cause + " : " + ex.message)
                    }
                }
            }
        }).execute()
    }

    //Surprise Pagination
    fun loadNextDataFromApiSur(offset: Int) {
        // Same pagination for the surprise playlist, appending to the Sur list and map and
        // notifying mAdapterPLSur.
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwoUTzmhGi_6IE2wKNrJrROI", _nextPageTokenSur, object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {
                _nextPageTokenSur = pageToken
                if(list != null){
                    try {
                        listvideosPLSur?.addAll(list)
                        detailListVideoPLSur?.putAll(map!!)
                        mAdapterPLSur?.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        System.err.println("There was a  error: " + ex.cause + " : " + ex.message)
                    }
                }
            }
        }).execute()
    }

    //Disgust Pagination
    fun loadNextDataFromApiDis(offset: Int) {
        // Same pattern for the Dis fields, their playlist ID and token. As in the others, the page
        // is appended only to a list that already exists; otherwise the ?. calls skip it.
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwptaefbvcKPB6XKAzYU6vLf", _nextPageTokenDis, object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {
                _nextPageTokenDis = pageToken
                if(list != null){
                    try {
                        listvideosPLDis?.addAll(list)
                        detailListVideoPLDis?.putAll(map!!)
                        mAdapterPLDis?.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        System.err.println("There was a  error: " + ex.cause + " : " + ex.message)
                    }
                }
            }
        }).execute()
    }

    //Fear Pagination
    fun loadNextDataFromApiFea(offset: Int) {
        // Same pagination for the fear playlist, appending to the Fea list and map that the first
        // load created.
        YoutubeTrainingVideoList(activity!!.applicationContext, "PLyaYyE2dqhwqmMpFFkvdygkAbgIKdK2Ru", _nextPageTokenFea, object : YoutubeTrainingVideoList.AsyncYoutubePlaylistItemResponse {
            override fun processFinish(
                list: List<PlaylistItem>?,
                map: HashMap<PlaylistItem, Video>?,
                pageToken: String?
            ) {
                _nextPageTokenFea = pageToken
                if(list != null){
                    try {
                        listvideosPLFea?.addAll(list)
                        detailListVideoPLFea?.putAll(map!!)
                        mAdapterPLFea?.notifyDataSetChanged()
                    } catch (ex: Exception) {
                        System.err.println("There was a  error: " + ex.cause + " : " + ex.message)
                    }
                }
            }
        }).execute()
    }

    /**
     * Starts two independent Retrofit calls for the given user. Neither waits for the other, and
     * their callbacks may arrive in either order. Retrofit delivers callbacks on the Android main
     * thread, which is what lets them touch views.
     */
    private fun GetUserHistory(uid: String) {

        // Get User Emotion History
        val apicallh = RestClient.getRetrofitService().getUserVideoHistory(uid)
        // The history response is handled by UserHistoryCallback, which is given this fragment.
        apicallh.enqueue(UserHistoryCallback(this))

        // Get User Emotion Percentage
        val apicallc: Call<UserImpressionComulativeRestAPI> = RestClient.getRetrofitService().getUserEmotionAvg(uid)
        apicallc.enqueue(object : Callback<UserImpressionComulativeRestAPI> {
            override fun onResponse(
                call: Call<UserImpressionComulativeRestAPI>,
                response: Response<UserImpressionComulativeRestAPI>
            ) {
                var percentNeutral: Double
                try{
                    // body() is null for an unsuccessful HTTP reply, so the !! throws and the
                    // reply ends in the catch with a toast instead of a crash. The view!! calls
                    // below also throw into that catch if the view is gone.
                    val userDataHolder = response.body()!!
                    val userImpression = userDataHolder.overallUserImpressionResult
                    // Formats with two decimals and a literal percent sign, so 33.3333 becomes
                    // "33.33%". The default locale chooses the decimal separator.
                    view!!.findViewById<TextView>(R.id.velo_home_cJoy).text = String.format("%.2f%%", userImpression.joyPercentage)
                    view!!.findViewById<TextView>(R.id.velo_home_cSurprised).text = String.format("%.2f%%", userImpression.surprisePercentage)
                    view!!.findViewById<TextView>(R.id.velo_home_cDisgust).text = String.format("%.2f%%", userImpression.disgustPercentage)
                    view!!.findViewById<TextView>(R.id.velo_home_cSad).text = String.format("%.2f%%", userImpression.sadPercentage)
                    view!!.findViewById<TextView>(R.id.velo_home_cFear).text = String.format("%.2f%%", userImpression.fearPercentage)

                    // Neutral is what the five emotions leave of 100. For example, joy 20.5,
                    // surprise 10, disgust 5, sad 14.5 and fear 0 sum to 50, so "50.00%" is shown.
                    // A sum above 100 gives a negative figure: 103 shows "-3.00%".
                    percentNeutral = (userImpression.joyPercentage +
                            userImpression.surprisePercentage +
                            userImpression.disgustPercentage +
                            userImpression.sadPercentage +
                            userImpression.fearPercentage).toDouble()

                    percentNeutral = 100 - percentNeutral
                    view!!.findViewById<TextView>(R.id.velo_home_cNetral).text = String.format("%.2f%%", percentNeutral)
                } catch (e: Exception) {
                    Log.e("UserEmotion", "Error " + e.message)
                    // If the fragment has left its activity, ?: return exits the callback without
                    // showing a toast.
                    Toast.makeText(activity?.applicationContext ?: return, "Error: " + e.message, Toast.LENGTH_SHORT).show()
                }
            }

            override fun onFailure(call: Call<UserImpressionComulativeRestAPI>, t: Throwable) {
                Log.e("UserEmotion", t.toString())
                // Only network-level failures reach here. Server error replies go to onResponse. A
                // failure after the fragment has left its activity shows nothing.
                Toast.makeText(activity?.applicationContext ?: return, "Error: Connection Problem!", Toast.LENGTH_SHORT).show()
            }

        })

    }

    /**
     * Shows the shared progress bar and requests trending videos for an alpha-2 code. On
     * completion it replaces the trending list and adapter. Calls for different countries can
     * overlap, and whichever finishes last decides what the row shows.
     */
    private fun GetTrendingVideos(cc: String) {
        view!!.findViewById<ProgressBar>(R.id.velo_home_trendingPB).visibility = View.VISIBLE
        YoutubeTrendingVideoList(activity!!.applicationContext!!, cc, object : YoutubeTrendingVideoList.AsyncYoutubeTrendingVideoResponse {
            override fun processFinish(list: List<Video>?) {
                if(list != null){
                    // A null list keeps the previous trending list and adapter, and only the
                    // progress bar is hidden.
                    listvideostrending = list as MutableList<Video>
                    mAdapterTrending = VideoListByIDAdapterHz(list)

                    if (view?.findViewById<RecyclerView>(R.id.velo_home_rvTrending) != null) {
                        view!!.findViewById<RecyclerView>(R.id.velo_home_rvTrending).adapter = mAdapterTrending
                        mAdapterTrending!!.notifyDataSetChanged()
                    }
                }
                // Hides the bar whether or not a list came back. It checks through view? because
                // the callback may arrive after the view is gone.
                if (view?.findViewById<ProgressBar>(R.id.velo_home_trendingPB) != null) {
                    view!!.findViewById<ProgressBar>(R.id.velo_home_trendingPB).visibility = View.GONE
                }
            }
        }).execute()
    }
}
