/*
 * Binds a list of sync-queue entries into RecyclerView rows. Each entry's JSON detail becomes a
 * card with a status badge, date, time and a stack of detail rows inflated at run time. The
 * adapter only creates holders and forwards positions; OverviewViewHolder.bind does all the work,
 * reading overviews[position] and calling the host for summaries, user names, action visibility
 * and clicks. Entries whose actionableType is a section marker become heading, action or warning
 * rows and stop early. All others pass through shared date, button and sequence handling before a
 * per-type branch fills detailsContainer, and every bind resets visibilities and clears earlier
 * rows because holders are recycled.
 */
package app.comment

import android.annotation.SuppressLint
import android.content.Context
import android.util.Base64
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.assessment.AppUtils2
import app.assessment.DateUtils
import app.binding.OverviewItemBinding
import app.overview.OverviewCallbacks
import app.model3.SyncQueueItem
import com.weltalia.tapestryandroid.App
import com.weltalia.tapestryandroid.R
import org.json.JSONArray
import org.json.JSONObject
import java.util.Calendar
import java.util.Locale

/**
 * Holds the entries in display order and the host that supplies text and receives taps; position i
 * of the RecyclerView shows overviews[i], and the adapter keeps no other state of its own.
 */
class OverviewAdapter(
    private val overviews: List<SyncQueueItem>,
    private val host: OverviewCallbacks
) :
    RecyclerView.Adapter<OverviewAdapter.OverviewViewHolder>() {
    /**
     * Inflates one row binding per holder without attaching it, since RecyclerView adds the root
     * view itself; viewType is ignored, so section markers and entries share one layout and differ
     * only in which parts bind makes visible.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OverviewViewHolder {
        val binding = OverviewItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return OverviewViewHolder(binding)
    }


    /**
     * Passes only the position; bind looks the entry up itself, so the list must still hold that
     * index when the row is bound.
     */
    override fun onBindViewHolder(holder: OverviewViewHolder, position: Int) {
        holder.bind(position)
    }


    /**
     * The count is read from the list on each call, so RecyclerView sees additions or removals
     * only after the matching notify call.
     */
    override fun getItemCount(): Int {
        return overviews.size
    }


    /**
     * Each holder owns one inflated binding; bind rewrites the parts it uses for each new entry,
     * because a recycled holder still shows the previous entry's visibilities, texts and detail
     * rows.
     */
    inner class OverviewViewHolder(private val binding: OverviewItemBinding) : RecyclerView.ViewHolder(binding.root) {
        @SuppressLint("DiscouragedApi", "SetTextI18n")
        fun bind(position: Int) {
            // The application instance is the context used further down to obtain the inflater for
            // detail rows.
            val app = App.instance
            val appUtils = AppUtils2
            val overview = overviews[position]


            // headings/action text
            when (overview.actionableType) {
                "adapter_section_heading" -> {
                    // Heading marker: only the heading text is shown and the item layout is
                    // hidden; additionalInfo serves both as the heading text and as the value
                    // passed back to the host on click.
                    binding.headingText.visibility = View.VISIBLE
                    binding.warningText.visibility = View.GONE
                    binding.actionText.visibility = View.GONE
                    binding.itemLayout.visibility = View.GONE


                    binding.headingText.text = overview.additionalInfo


                    // This listener stays on the holder after recycling; later binds replace it
                    // only when they reach the edit/remove branch, otherwise the button is only
                    // hidden.
                    binding.editButton.setOnClickListener {


                        host.onInfoClick(overview.additionalInfo)
                    }


                    // Returning here skips JSON parsing, date handling and detail rows, so section
                    // markers need no valid entryDetail or entryDate.
                    return
                }


                "adapter_section_action" -> {
                    // Action marker: same shape as a heading, but the action text itself is
                    // tappable and forwards additionalInfo to the host.
                    binding.headingText.visibility = View.GONE
                    binding.actionText.visibility = View.VISIBLE
                    binding.warningText.visibility = View.GONE
                    binding.itemLayout.visibility = View.GONE


                    binding.actionText.text = overview.additionalInfo


                    binding.actionText.setOnClickListener {


                        host.onInfoClick(overview.additionalInfo)
                    }


                    return
                }


                "adapter_section_notify_warning" -> {
                    // Warning marker: only toggles visibility; the warning text is whatever the
                    // layout already holds, and no entry data or listener is used.
                    binding.headingText.visibility = View.GONE
                    binding.warningText.visibility = View.VISIBLE
                    binding.actionText.visibility = View.GONE
                    binding.itemLayout.visibility = View.GONE


                    return
                }


                else -> {
                    // Any other actionableType is a real entry; the item layout and time parts are
                    // turned back on because an earlier bind of this holder may have hidden them.
                    binding.headingText.visibility = View.GONE
                    binding.actionText.visibility = View.GONE
                    binding.warningText.visibility = View.GONE
                    binding.itemLayout.visibility = View.VISIBLE
                    binding.timeIcon.visibility = View.VISIBLE
                    binding.timeText.visibility = View.VISIBLE
                }
            }


            val synced = overview.isSynced
            val retry = overview.isSynced && overview.isDirty
            var signatureAdded: Boolean
            // From here on entryDetail must be valid JSON; the JSONObject constructor throws
            // JSONException otherwise, and nothing in bind catches it.
            val entryDetails = JSONObject(overview.entryDetail)


            // Defaults to an empty object, so every later has() check fails and each per-type
            // branch falls back to its minimal rows when the entry carries no detail.
            var detail = JSONObject()


            if (entryDetails.has("detail")) {


                val detailHolder = entryDetails.getJSONObject("detail")


                // The nested object is keyed by actionableType, so an accident reads
                // detail.accident; once a detail object exists, getJSONObject throws if it lacks a
                // key for this type.
                detail = detailHolder.getJSONObject(overview.actionableType)


            }


            // Entries with sortOrder 11 or 30 show no date; every other entry requires entryDate
            // to be parseable.
            if (overview.sortOrder == 11 || overview.sortOrder == 30) {
                binding.dateText.visibility = View.GONE
                binding.dateIcon.visibility = View.GONE
            } else {
                binding.dateText.visibility = View.VISIBLE
                binding.dateIcon.visibility = View.VISIBLE


                // entryDate is read by fixed positions: year from characters 0 to 3, month from 5
                // to 6 and day from 8 to 9, skipping the separators at 4 and 7; a shorter string
                // throws.
                val year = overview.entryDate.substring(0, 4).toInt()


                // Calendar months are zero-based, so the month text 03 becomes index 2.
                val month = overview.entryDate.substring(5, 7).toInt() - 1


                val day = overview.entryDate.substring(8, 10).toInt()


                // Starts from the current instant, so only year, month and day are replaced; the
                // indexed set maps to Calendar.set(year, month, day).
                val calender = Calendar.getInstance()
                calender[year, month] = day


                binding.dateText.text = DateUtils.formatDateLong(calender)
            }


            // The host builds the sequence text from priority and retryCount; it is set now, but
            // made visible later only for a few sortOrder values.
            val summary = host.getSummary(overview.priority, overview.retryCount)
            binding.sequenceText.text = summary


            binding.sequenceIcon.visibility = View.GONE
            binding.sequenceText.visibility = View.GONE


            // sections to exclude from showing edit/remove buttons
            binding.editButton.visibility = View.GONE
            binding.removeButton.visibility = View.GONE


            // Edit and remove are offered for every sortOrder except 7, 12, 13, 17, 18 and 30.
            // Each bind installs fresh listeners that capture this entry, so a recycled holder
            // reports the entry it now shows.
            if (overview.sortOrder != 7 && overview.sortOrder != 12 && overview.sortOrder != 13 &&
                overview.sortOrder != 17 && overview.sortOrder != 18 && overview.sortOrder != 30
            ) {
                binding.editButton.visibility = View.VISIBLE
                binding.removeButton.visibility = View.VISIBLE


                binding.editButton.setOnClickListener { _ ->


                    host.onEdit(overview)
                }


                binding.removeButton.setOnClickListener { _ ->


                    host.onRemove(overview)
                }
            } else {


                binding.editButton.visibility = View.GONE
                binding.removeButton.visibility = View.GONE
            }


            // An editable entry with sortOrder 11 still loses its buttons when the host says its
            // priority hides actions; this runs after the branch above and so overrides it.
            if (overview.sortOrder == 11 && host.shouldHideActions(overview.priority)) {


                binding.editButton.visibility = View.GONE
                binding.removeButton.visibility = View.GONE
            }


            binding.sequenceIcon.visibility = View.GONE
            binding.sequenceText.visibility = View.GONE


            // The sequence icon and text reappear only for sortOrder 4, 10 or 30 with a non-empty
            // summary; sortOrder 4 with an empty summary keeps both hidden.
            if ((overview.sortOrder == 4 || overview.sortOrder == 10 || overview.sortOrder == 30) &&
                summary.isNotEmpty()
            ) {
                binding.sequenceIcon.visibility = View.VISIBLE
                binding.sequenceText.visibility = View.VISIBLE
            }


            // remove views that have been added
            binding.detailsContainer.removeAllViews()


            // One inflater serves every detail row; each row is inflated with attachToRoot false
            // and then added explicitly, so the order of addView calls is the order the rows
            // appear.
            val inflater = app.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater


            // An upload status message, when present, becomes the first row, ahead of all
            // type-specific rows.
            if (overview.uploadStatusMessage.isNotEmpty()) {
                val statusView = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                statusView.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_warning)
                statusView.findViewById<TextView>(R.id.title).text = overview.uploadStatusMessage


                binding.detailsContainer.addView(statusView)
            }


            when (overview.actionableType) {
                "accident" -> {
                    // The badge shows the type label plus a suffix chosen by sortOrder: 4 or 10
                    // get the sent text, 7 or 8 the draft text, 12, 13, 17 or 18 the queued text,
                    // and anything else the bare label. Only this branch also lists 8 under draft.
                    when (overview.sortOrder) {
                        4, 10 -> binding.statusText.text = appUtils.getString(R.string.ol_accident) + " - " +
                                appUtils.getString(R.string.flag_sent_text)
                        7, 8 -> binding.statusText.text = appUtils.getString(R.string.ol_accident) + " - " +
                                appUtils.getString(R.string.flag_draft_text)
                        12, 13, 17, 18 -> binding.statusText.text =
                            appUtils.getString(R.string.ol_accident) + " - " + appUtils.getString(R.string.flag_queued_text)
                        else -> binding.statusText.text = appUtils.getString(R.string.ol_accident)
                    }
                    binding.statusText.setBackgroundResource(R.drawable.oval_red)
                    binding.timeText.text = overview.entryTime


                    // These three holders are reassigned for each accident row in turn: approval,
                    // first aiders and description.
                    var infoContainer: View
                    var infoLogo: ImageView
                    var infoTitle: TextView


                    var userSignatureSet = JSONArray()


                    // The approval row is built only when approvedByUserId exists; the signature
                    // layout is inflated up front but added only when a signature with an image
                    // was found.
                    if (detail.has("approvedByUserId")) {
                        infoContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)


                        var signatureContainer =
                            inflater.inflate(R.layout.comments_detail_item_signature, binding.detailsContainer, false)


                        infoLogo = infoContainer.findViewById(R.id.logo)


                        infoLogo.setImageResource(R.drawable.ic_confirmation)


                        infoTitle = infoContainer.findViewById(R.id.title)


                        var summary2 = ""
                        // Reset for this entry, since this flag decides below whether the
                        // signature row is added.
                        signatureAdded = false


                        val userId = detail.get("approvedByUserId")


                        // A JSON null approver yields the first-aider header text instead of a
                        // name; otherwise the id is read as an int and the host resolves it, so id
                        // 12 shows the signed-by text followed by getUserName(12).
                        if (userId == JSONObject.NULL) {
                            summary2 += appUtils.getString(R.string.matrix_header_first_aider)
                        } else summary2 += appUtils.getString(R.string.signed_by) + " " + host.getUserName(
                            detail.getInt(
                                "approvedByUserId"
                            )
                        )


                        // Signature handling has three outcomes. An object with imageUrl adds the
                        // with-signature text and the image row. An object without imageUrl adds
                        // only the signer's name. JSON null or the literal text null adds the
                        // without-signature text, and a missing key appends nothing.
                        if (detail.has("signature")) {
                            if (detail.get("signature") != JSONObject.NULL && detail.get("signature") != "null") {
                                val userSignature = detail.getJSONObject("signature")




                                if (userSignature.has("imageUrl")) {
                                    summary2 += appUtils.getString(R.string.with_signature) + " " +
                                            userSignature.getString("name")
                                    // The flag is set before decoding, so the row is still added
                                    // if decodeByteArray returns null and leaves the image empty;
                                    // malformed base64 instead makes Base64.decode throw out of
                                    // bind.
                                    signatureAdded = true


                                    // add base64 image
                                    val bytes = Base64.decode(
                                        userSignature.getString("imageUrl")
                                            .replace("data:image/png;base64,", ""), Base64.DEFAULT
                                    )


                                    // set image preview
                                    val signatureImg = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)


                                    // Only the base64 payload, with the PNG data URI prefix
                                    // stripped, reached the decoder; the bitmap fills the separate
                                    // signature layout, not the text row.
                                    signatureContainer.findViewById<ImageView>(R.id.signature_image)
                                        .setImageBitmap(signatureImg)
                                } else {


                                    // text name only
                                    summary2 += appUtils.getString(R.string.instead_signature) + " " +
                                            userSignature.getString("name")
                                    signatureAdded = false
                                }
                            } else {
                                summary2 += appUtils.getString(R.string.and_without_signature)
                            }
                        }


                        // The approval row is added before the signature image, so the image sits
                        // directly under its text.
                        infoTitle.text = summary2


                        binding.detailsContainer.addView(infoContainer)


                        if (signatureAdded) {
                            binding.detailsContainer.addView(signatureContainer)
                        }
                    }


                    // A missing firstAiderUserIds list behaves like an empty one.
                    val firstAiders = if (detail.has("firstAiderUserIds")) detail.getJSONArray("firstAiderUserIds")
                        else JSONArray()


                    var summary = appUtils.getString(R.string.first_aiders) + ": "


                    // iterate over json array
                    var i = 0


                    // Each id is resolved by the host and followed by a comma and space;
                    // dropLast(2) then trims the final separator, so ids 3 and 5 give the label, a
                    // colon, then name(3), name(5).
                    while (i < firstAiders.length()) {
                        summary += host.getUserName(firstAiders.getInt(i)) + ", "
                        i++
                    }


                    // remove last comma
                    summary = summary.dropLast(2)


                    // After the loop i equals the number of ids, so no row is added for an empty
                    // list; the trimmed text, which lost its colon and space, is then never shown.
                    if (i != 0) {
                        infoContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                        infoLogo = infoContainer.findViewById(R.id.logo)


                        infoLogo.setImageResource(R.drawable.ic_first_aiders)


                        infoTitle = infoContainer.findViewById(R.id.title)


                        infoTitle.text = summary


                        binding.detailsContainer.addView(infoContainer)
                    }


                    // No logo is set for the description row, so it keeps whatever the layout's
                    // logo view shows by default.
                    if (detail.has("description")) {
                        infoContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                        infoTitle = infoContainer.findViewById(R.id.title)


                        infoTitle.text = appUtils.getString(R.string.description) + " " + detail.getString("description")


                        binding.detailsContainer.addView(infoContainer)
                    }


                    // A body map that is present and neither JSON null nor the text null becomes
                    // an image row; the next check is its exact complement, so each accident shows
                    // either the image row or the no-body-map text.
                    if (detail.has("bodyMap") && detail.get("bodyMap") != JSONObject.NULL &&
                        detail.get("bodyMap") != "null"
                    ) {
                        var botBodySections =
                            inflater.inflate(R.layout.comments_detail_item_signature, binding.detailsContainer, false)
                        // full body image
                        val bodyImage: ImageView = botBodySections.findViewById(R.id.signature_image)


                        // add base64 image
                        val bodyMap = detail.getJSONObject("bodyMap")


                        // Without imageUrl the image row is still added, just with no bitmap set.
                        if (bodyMap.has("imageUrl")) {
                            val bytes = Base64.decode(
                                bodyMap.getString("imageUrl").replace("data:image/png;base64,", ""), Base64.DEFAULT
                            )
                            val bodyImageBitMap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size)


                            bodyImage.setImageBitmap(bodyImageBitMap)
                        }


                        binding.detailsContainer.addView(botBodySections)
                    }


                    if (!detail.has("bodyMap") ||
                        detail.get("bodyMap") == JSONObject.NULL ||
                        detail.get("bodyMap") == "null"
                    ) {


                        val botBodySections = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)


                        val bodyMapTitle = botBodySections.findViewById<TextView>(R.id.title)


                        // Reuses summary, whose first-aiders text was already copied into its own
                        // row.
                        summary = appUtils.getString(R.string.no_body_map)

                        bodyMapTitle.text = summary


                        binding.detailsContainer.addView(botBodySections)
                    }


                    // first aid action
                    if (detail.has("firstAid")) {
                        // The first-aid row is the last accident row, coming before the shared
                        // additional-info row.
                        val botBodySections = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                        val bodyMapTitle = botBodySections.findViewById<TextView>(R.id.title)


                        summary = appUtils.getString(R.string.first_aid_colon)

                        summary += " " + detail.getString("firstAid")

                        bodyMapTitle.text = summary

                        binding.detailsContainer.addView(botBodySections)
                    }
                }

                "milkFeed" -> {
                    // Same badge rule as accidents, except that only 7 gets the draft suffix; 8
                    // falls through to the bare label.
                    when (overview.sortOrder) {
                        4, 10 -> binding.statusText.text = appUtils.getString(R.string.ol_feed) + " - " +
                                appUtils.getString(R.string.flag_sent_text)

                        7 -> binding.statusText.text = appUtils.getString(R.string.ol_feed) + " - " +
                                appUtils.getString(R.string.flag_draft_text)
                        12, 13, 17, 18 -> binding.statusText.text =
                            appUtils.getString(R.string.ol_feed) + " - " + appUtils.getString(R.string.flag_queued_text)
                        else -> binding.statusText.text = appUtils.getString(R.string.ol_feed)
                    }
                    binding.statusText.setBackgroundResource(R.drawable.oval_green_light)

                    binding.timeText.text = overview.entryTime

                    // The drink row is added even when drink is absent; it then shows only the
                    // feeding icon and the layout's own title.
                    val infoContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                    infoContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_rsz_feedings)

                    if (detail.has("drink")) {
                        val drink = detail.getJSONObject("drink")
                        val drinkTitle = infoContainer.findViewById<TextView>(R.id.title)
                        val name = drink.getString("name") ?: ""
                        val quantity = drink.getString("quantity") ?: ""
                        val unit = drink.getString("unit") ?: ""
                        // A quantity of 0 hides the amount: name Milk, quantity 120 and unit ml
                        // give Milk 120ml, while quantity 0 gives just Milk. The comparison is on
                        // text, so 0.0 would still be shown.
                        drinkTitle.text = if (quantity != "0") "$name $quantity$unit" else name
                    }

                    binding.detailsContainer.addView(infoContainer)
                }

                "toiletVisit" -> {
                    when (overview.sortOrder) {
                        4, 10 -> binding.statusText.text = appUtils.getString(R.string.ol_toilet) + " - " +
                                appUtils.getString(R.string.flag_sent_text)

                        7 -> binding.statusText.text = appUtils.getString(R.string.ol_toilet) + " - " +
                                appUtils.getString(R.string.flag_draft_text)
                        12, 13, 17, 18 -> binding.statusText.text =
                            appUtils.getString(R.string.ol_toilet) + " - " + appUtils.getString(R.string.flag_queued_text)
                        else -> binding.statusText.text = appUtils.getString(R.string.ol_toilet)
                    }

                    binding.statusText.setBackgroundResource(R.drawable.oval_green)
                    binding.timeText.text = overview.entryTime

                    // nappy
                    if (detail.has("nappyState")) {
                        // Nappy, potty and toilet rows share one pattern: start with a label and
                        // colon, append each true flag's label plus the applied string and a space
                        // in a fixed order, and switch to the blue icon when no flag matched.
                        val nappyJSON = detail.getJSONObject("nappyState")
                        // This local name shadows the outer inflater for the rest of the block;
                        // here it is the inflated row view, not a LayoutInflater.
                        val inflater = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                        val icon = inflater.findViewById<ImageView>(R.id.logo)
                        icon.setImageResource(R.drawable.ic_rsz_nappy)

                        val nappyTitle = inflater.findViewById<TextView>(R.id.title)
                        var summary = appUtils.getString(R.string.ol_nappy) + ": "

                        // order checks
                        if (nappyJSON.has("creamApplied") && nappyJSON.getBoolean("creamApplied")) {
                            // A flag counts only when present and true; org.json's getBoolean also
                            // accepts the text true or false and throws for any other value.
                            val cream = appUtils.getString(R.string.cream)
                            summary += "$cream${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("dry") && nappyJSON.getBoolean("dry")) {
                            summary += "${appUtils.getString(R.string.dry)}${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("wet") && nappyJSON.getBoolean("wet")) {
                            summary += "${appUtils.getString(R.string.wet)}${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("soiled") && nappyJSON.getBoolean("soiled")) {
                            summary += "${appUtils.getString(R.string.soiled)}${appUtils.getString(R.string.applied)} "
                        }

                        // Equality with the bare prefix means no flag was true; then the single
                        // dropLast below removes only the trailing space, leaving the label and
                        // colon.
                        if (summary == appUtils.getString(R.string.ol_nappy) + ": ") {
                            icon.setImageResource(R.drawable.ic_nappy_blue)
                        } else summary = summary.dropLast(1)

                        nappyTitle.text = summary.dropLast(1)
                        binding.detailsContainer.addView(inflater)
                    }

                    // potty
                    if (detail.has("pottyActions")) {
                        // Potty actions reuse the nappy pattern with didntGo, wee and poo, checked
                        // in that order.
                        val nappyJSON = detail.getJSONObject("pottyActions")
                        val inflater = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                        val icon = inflater.findViewById<ImageView>(R.id.logo)
                        icon.setImageResource(R.drawable.ic_rsz_nappy)

                        val nappyTitle = inflater.findViewById<TextView>(R.id.title)
                        var summary = appUtils.getString(R.string.potty) + ": "

                        // order checks
                        if (nappyJSON.has("didntGo") && nappyJSON.getBoolean("didntGo")) {
                            summary += "${appUtils.getString(R.string.didnt_go)}${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("wee") && nappyJSON.getBoolean("wee")) {
                            summary += "${appUtils.getString(R.string.wee)}${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("poo") && nappyJSON.getBoolean("poo")) {
                            summary += "${appUtils.getString(R.string.poo)}${appUtils.getString(R.string.applied)} "
                        }

                        if (summary == appUtils.getString(R.string.potty) + ": ") {
                            icon.setImageResource(R.drawable.ic_nappy_blue)
                        } else summary = summary.dropLast(1)

                        nappyTitle.text = summary.dropLast(1)
                        binding.detailsContainer.addView(inflater)
                    }

                    // toilet
                    if (detail.has("toiletActions")) {
                        // Toilet actions mirror potty actions under the toilet label.
                        val nappyJSON = detail.getJSONObject("toiletActions")
                        val inflater = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                        val icon = inflater.findViewById<ImageView>(R.id.logo)
                        icon.setImageResource(R.drawable.ic_rsz_nappy)

                        val nappyTitle = inflater.findViewById<TextView>(R.id.title)
                        var summary = appUtils.getString(R.string.toilet) + ": "

                        // order checks
                        if (nappyJSON.has("didntGo") && nappyJSON.getBoolean("didntGo")) {
                            summary += "${appUtils.getString(R.string.didnt_go)}${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("wee") && nappyJSON.getBoolean("wee")) {
                            summary += "${appUtils.getString(R.string.wee)}${appUtils.getString(R.string.applied)} "
                        }
                        if (nappyJSON.has("poo") && nappyJSON.getBoolean("poo")) {
                            summary += "${appUtils.getString(R.string.poo)}${appUtils.getString(R.string.applied)} "
                        }

                        if (summary == appUtils.getString(R.string.toilet) + ": ") {
                            icon.setImageResource(R.drawable.ic_nappy_blue)
                        } else summary = summary.dropLast(1)

                        nappyTitle.text = summary.dropLast(1)
                        binding.detailsContainer.addView(inflater)
                    }
                }

                "sleepCare" -> {
                    when (overview.sortOrder) {
                        4, 10 -> binding.statusText.text = appUtils.getString(R.string.ol_sleep) + " - " +
                                appUtils.getString(R.string.flag_sent_text)

                        // As in the other non-accident types, draft applies only to sortOrder 7.
                        7 -> binding.statusText.text = appUtils.getString(R.string.ol_sleep) + " - " +
                                appUtils.getString(R.string.flag_draft_text)
                        12, 13, 17, 18 -> binding.statusText.text =
                            appUtils.getString(R.string.ol_sleep) + " - " + appUtils.getString(R.string.flag_queued_text)
                        else -> binding.statusText.text = appUtils.getString(R.string.ol_sleep)
                    }

                    binding.statusText.setBackgroundResource(R.drawable.oval_green_semi_dark)
                    // Sleep entries require endTime, since getString throws when it is missing.
                    // Equal start and end show one time; otherwise a range, so 13:00 and 14:30
                    // give 13:00 - 14:30.
                    binding.timeText.text =
                        if (overview.entryTime == detail.getString("endTime")) overview.entryTime else {
                            overview.entryTime + " - " + detail.getString("endTime")
                        }


                    val timeContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                    val icon = timeContainer.findViewById<ImageView>(R.id.logo)
                    icon.setImageResource(R.drawable.ic_egg)
                    val stateText = timeContainer.findViewById<TextView>(R.id.title)

                    // A blank or missing state becomes empty text; a non-blank location is
                    // appended after a comma and space, so state Asleep and location Cot give
                    // Asleep, Cot.
                    var state = if (detail.has("state") && detail.getString("state").isNotBlank())
                        detail.getString("state") else ""

                    if (detail.has("location") && detail.getString("location").isNotBlank())
                        state += ", " + detail.getString("location")

                    stateText.text = state

                    binding.detailsContainer.addView(timeContainer)
                }

                "meal" -> {
                    when (overview.sortOrder) {
                        4, 10 -> binding.statusText.text = appUtils.getString(R.string.ol_meal) + " - " +
                                appUtils.getString(R.string.flag_sent_text)

                        7 -> binding.statusText.text = appUtils.getString(R.string.ol_meal) + " - " +
                                appUtils.getString(R.string.flag_draft_text)
                        12, 13, 17, 18 -> binding.statusText.text =
                            appUtils.getString(R.string.ol_meal) + " - " + appUtils.getString(R.string.flag_queued_text)
                        else -> binding.statusText.text = appUtils.getString(R.string.ol_meal)
                    }

                    binding.statusText.setBackgroundResource(R.drawable.oval_green_light_semi_dark)
                    binding.timeText.text = overview.entryTime

                    // A non-empty meal-time name is appended to the time, so 12:00 and Lunch show
                    // as 12:00 Lunch.
                    if (detail.has("mealTimeName")) {
                        val mealName = detail.getString("mealTimeName")
                        if (mealName.isNotEmpty()) {
                            binding.timeText.text = "${overview.entryTime} $mealName"
                        }
                    }

                    if (detail.has("drink")) {
                        val drink = detail.getJSONObject("drink")
                        val drinkContainer =
                            inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)

                        drinkContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_drinking_cup)
                        val drinkTitle = drinkContainer.findViewById<TextView>(R.id.title)

                        val name = drink.getString("name") ?: ""
                        val quantity = drink.getString("quantity") ?: ""
                        val unit = drink.getString("unit") ?: ""

                        drinkTitle.text =
                            if (quantity != "0") "$name $quantity$unit" else name

                        binding.detailsContainer.addView(drinkContainer)
                    }

                    // A missing or empty foods array goes to the else branch, which shows a fork
                    // icon with a dash.
                    if (detail.has("foods") && detail.getJSONArray("foods").length() > 0) {
                        val foodContainer =
                            inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)

                        foodContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_fork)
                        val foodTitle = foodContainer.findViewById<TextView>(R.id.title)

                        var foods = ""

                        var i = 0

                        while (i < detail.getJSONArray("foods").length()) {
                            val food = detail.getJSONArray("foods").getJSONObject(i)

                            // Foods with blank names are skipped; each kept food adds its
                            // quantity, the word of, its name, the applied string and a space, so
                            // quantity half and name rice give half of rice followed by the
                            // applied string.
                            if (food.getString("name").isNotBlank()) {
                                foods += food.getString("quantity")
                                foods += " of ${food.getString("name")}${appUtils.getString(R.string.applied)} "
                            }

                            i++
                        }

                        // If every food was skipped the text becomes a dash, so the capitalization
                        // step below always has a first character to work on.
                        if (foods.isEmpty()) {
                            foods = "-"
                        }

                        if (foods.isNotEmpty()) {
                            // Upper-cases only the first character using the root locale, so the
                            // result does not depend on the device language.
                            foods = foods[0].uppercase(Locale.ROOT) +
                                    foods.substring(1)
                        }

                        // removeSuffix changes the text only when it ends exactly in a comma and
                        // space; otherwise the text is shown unchanged.
                        foodTitle.text = foods.removeSuffix(", ")

                        binding.detailsContainer.addView(foodContainer)
                    } else {

                        // no food specified
                        val foodContainer =
                            inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)

                        foodContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_fork)
                        foodContainer.findViewById<TextView>(R.id.title).text = "-"

                        binding.detailsContainer.addView(foodContainer)
                    }
                }

                "generalLog" -> {
                    when (overview.sortOrder) {
                        4, 10 -> binding.statusText.text =
                            appUtils.getString(R.string.online_log_activity) + " - " +
                                    appUtils.getString(R.string.flag_sent_text)

                        7 -> binding.statusText.text =
                            appUtils.getString(R.string.online_log_activity) + " - " +
                                    appUtils.getString(R.string.flag_draft_text)

                        12, 13, 17, 18 -> binding.statusText.text =
                            appUtils.getString(R.string.online_log_activity) + " - " +
                                    appUtils.getString(R.string.flag_queued_text)

                        else -> binding.statusText.text = appUtils.getString(R.string.online_log_activity)
                    }

                    binding.statusText.setBackgroundResource(R.drawable.oval_green_final)

                    // A general log shows a time range only when endTime is present, unlike sleep
                    // entries, which require it.
                    if (detail.has("endTime")) {
                        binding.timeText.text = overview.entryTime + " - " + detail.getString("endTime")
                    } else binding.timeText.text = overview.entryTime

                    val logContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)

                    logContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_confirmation)
                    val text = logContainer.findViewById<TextView>(R.id.title)

                    // Without text the row still appears, showing only the confirmation icon and
                    // the layout's own title.
                    if (detail.has("text")) {
                        text.text = detail.getString("text")
                    }

                    binding.detailsContainer.addView(logContainer)
                }

                "allDayDrink" -> {
                    // This branch runs after the sortOrder checks, so all-day drinks always hide
                    // the time parts and both buttons whatever their sortOrder.
                    binding.statusText.text = appUtils.getString(R.string.drinks)
                    binding.timeIcon.visibility = View.GONE
                    binding.timeText.visibility = View.GONE

                    binding.sequenceText.visibility = View.GONE
                    binding.editButton.visibility = View.GONE
                    binding.removeButton.visibility = View.GONE

                    val drinkContainer =
                        inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)

                    drinkContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_drinking_cup)
                    // replace title with the drink list text
                    if (detail.has("drink_list")) {
                        val list: String = detail.getString("drink_list")

                        val drinkTitle = drinkContainer.findViewById<TextView>(R.id.title)
                        drinkTitle.text = list
                    }
                    binding.detailsContainer.addView(drinkContainer)
                }
            }

            // show additional info
            if (overview.additionalInfo.isNotEmpty()) {
                // On a normal entry additionalInfo becomes a warning row after all type rows,
                // whereas on section markers it is the heading or action text.
                val infoContainer = inflater.inflate(R.layout.comments_detail_item, binding.detailsContainer, false)
                val info = infoContainer.findViewById<TextView>(R.id.title)

                infoContainer.findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.ic_warning)
                info.text = overview.additionalInfo

                binding.detailsContainer.addView(infoContainer)
            }

            binding.executePendingBindings()
        }
    }
}
