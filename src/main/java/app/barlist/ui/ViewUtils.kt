/*
 * Collects view helpers that Java and Kotlin screens call as statics through @JvmStatic:
 * padding-preserving background swaps, an error flash, clickable list footers, removal dialogs,
 * menu title tinting, scroll-preserving updates, a tooltip display and a cached animation-scale
 * check. Several members are aliases that forward to another helper under a different name or
 * argument order. Footer helpers all end in addLinkFooter, and flashErrorBackground repeats the
 * padding save-and-restore of setBackgroundKeepPadding inline. The only mutable shared state is
 * animationsEnabled, filled on the first areAnimationsEnabled call and read under the object's
 * lock afterwards.
 */
package app.barlist.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Point
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.TransitionDrawable
import android.net.Uri
import android.os.Build
import android.os.IBinder
import android.provider.Settings
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.view.WindowManager
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import com.fendeza.activities.MainActivity
import com.fendeza.activities.NewBarItemActivity
import com.fendeza.pro.R

import app.barui.fragments.PageMarker
import app.bar.model.BarItem
import app.bar.model.CookBook
import app.bar.model.ItemSource
import app.bar.model.Recipe
import app.settings.GeneralSettings
import app.telemetry.ErrorReporter

import j.a.a.a.a.f_2
import j.a.a.a.a.i_2
import j.a.a.a.a.j_2
import j.a.a.a.a.m_2
import j.a.a.a.a.n_2
import j.a.a.a.a.p

import java.util.ArrayList

import timber.log.Timber

object ViewUtils {
	class IndexedItem(val index: Int, val count: Int, val item: BarItem)
	
	/**
	 * Replaces a view's background without losing its padding. Setting a drawable background can
	 * replace the view's padding with the drawable's own padding, so all four values are read
	 * first and written back after the swap.
	 */
	@JvmStatic
	fun setBackgroundKeepPadding(view : View, background : Drawable?) {
		var prevPaddingLeft = view.paddingLeft
		var prevPaddingTop = view.paddingTop
		var prevPaddingRight = view.paddingRight
		var prevPaddingBottom = view.paddingBottom

		view.setBackgroundDrawable(background)
		
		view.setPadding(
				prevPaddingLeft,
				prevPaddingTop,
				prevPaddingRight,
				prevPaddingBottom
		)
	}
	
	/**
	 * Builds a background that draws the given color under the theme's selectableItemBackground.
	 * LayerDrawable paints in array order, so the pressed and focused feedback shows on top of the
	 * solid color.
	 */
	@JvmStatic
	fun getSelectableBackground(context: Context, colorId: Int): Drawable {
		// Asks the context theme for a single attribute, so the drawable sits at index 0 of the
		// returned TypedArray.
		val attrs = context.obtainStyledAttributes(
				IntArray(1, {android.R.attr.selectableItemBackground}))
		val itemBackground = attrs.getDrawable(0)
		// Recycled once the drawable has been read; the TypedArray must not be used after this
		// call.
		attrs.recycle()
		return LayerDrawable(arrayOf(
				ColorDrawable(context.resources.getColor(colorId)),
				itemBackground
		))
	}
	
	/** Same as flashErrorBackground, under the name the ingredient editor calls. */
	@JvmStatic
	fun showFieldError(context: Context, view: View, message: String) =
			flashErrorBackground(context, view, message)

	/**
	 * Cross-fades the view from the error drawable back to its normal background over one second,
	 * then shows the message as a short toast.
	 */
	@JvmStatic
	fun flashErrorBackground(
			context: Context,
			view : View,
			message: String
	) {
		val hlBgId = context.resources.getDrawable(
				R.drawable.error_background)
		val backgroundDrawable = view.background
		// If an earlier flash left a TransitionDrawable in place, its second layer is the original
		// background. Reusing that layer keeps repeated flashes from nesting transitions inside
		// each other.
		val background = when (backgroundDrawable) {
			is TransitionDrawable -> backgroundDrawable.getDrawable(1)
			else -> backgroundDrawable
		}
		// Layer 0 is the error highlight and layer 1 the normal background, so startTransition
		// fades from the highlight to the normal look.
		val transition = TransitionDrawable(arrayOf(hlBgId, background))
		
		// Padding is saved before setBackgroundDrawable and restored right after, for the same
		// reason as in setBackgroundKeepPadding.
		val prevPaddingBottom = view.paddingBottom
		val prevPaddingLeft   = view.paddingLeft
		val prevPaddingRight  = view.paddingRight
		val prevPaddingTop    = view.paddingTop
		
		view.setBackgroundDrawable(transition)
		
		view.setPadding(
				prevPaddingLeft,
				prevPaddingTop,
				prevPaddingRight,
				prevPaddingBottom
		)
		
		// With cross-fade on, the first layer fades out while the second fades in, instead of the
		// second simply being drawn over the first.
		transition.setCrossFadeEnabled(true)
		transition.startTransition(1000)
		
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
	}
	
	/** Same as addLinkFooter, under the name and argument order the recipe lists call. */
	@JvmStatic
	fun addFooter(layoutInflater: LayoutInflater, listView: ListView, data: Any?, textRes: Int,
			vararg links: FooterLink) = listView.addLinkFooter(layoutInflater, data, textRes, *links)

	/**
	 * Inflates the text footer, turns each FooterLink's text into a clickable span where it
	 * appears in the footer string, and adds the footer to this list as a selectable row carrying
	 * data.
	 */
	@Suppress("DEPRECATION")
	@JvmStatic
	fun ListView.addLinkFooter(
			layoutInflater: LayoutInflater,
			data: Any?,
			textRes: Int,
			vararg links: FooterLink
	) {
		val footerTemplate = R.layout.text_footer
		// Inflated with this list as the parent but not attached, so the layout params fit the
		// list and addFooterView does the attaching.
		val footerView = layoutInflater.inflate(
				footerTemplate,
				this,
				false
		) as ViewGroup
		
		val footerTextView =
				footerView.findViewById<View>(R.id.footerText) as TextView
		footerTextView.setText(textRes)
		
		// The spans are applied to a copy of the displayed text, then set back as a whole.
		val footerStr =
				SpannableString.valueOf(footerTextView.text)
		links.forEach {
			// The match ignores case and only the first occurrence gets a span. For footer text
			// "Tap here to add" and link text "HERE", the index is 4 and the span covers 4 to 8.
			// Link text that is not found leaves the footer unchanged.
			val linkIndex = footerTextView.text.toString().lowercase()
					.indexOf(it.text.lowercase())
			if (linkIndex >= 0) {
				footerStr.setSpan(
						it.span,
						linkIndex,
						linkIndex + it.text.length,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				)
			}
		}
		footerTextView.setText(footerStr)
		// A plain TextView does not pass taps to ClickableSpans, so a movement method that routes
		// touches to them is installed.
		footerTextView.movementMethod = SpanLinkMovementMethod()
		
		// Children are kept from taking focus, so the list row itself can still be focused and
		// selected.
		footerView.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
		
		this.addFooterView(footerView, data, true)
	}
	
	/**
	 * Text to find in the footer, matched without regard to case, and the span to attach to it.
	 */
	class FooterLink(val text: String, val span: ClickableSpan)

    /**
     * Link span that opens one bar item through the page callback when tapped.
     */
    class BarItemLinkSpan(
            val callback: PageMarker,
            val item: BarItem) : LinkSpan(false) {
        /**
         * Opens the bar item's page through the callback (MainActivity.searchListener).
         */
        override fun onClick(view: View) {
            callback.showBarItem(item.id)
        }
    }

    /**
     * Hides the soft keyboard for the activity's window. It returns silently if the system service
     * is not an InputMethodManager. The token comes from the activity's content view, so the call
     * needs a view that is attached.
     */
    @JvmStatic
    fun hideKeyboard(activity: Activity) {
        val imm = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
        ) as? InputMethodManager ?: return
        imm.hideSoftInputFromWindow(
                activity.findViewById<View>(android.R.id.content)?.windowToken, 0
        )
    }

    /**
     * Adds the bar items footer, whose link starts NewBarItemActivity. A null context adds
     * nothing, because both the link text and the activity launch need it.
     */
    @JvmStatic
    fun ListView.addBarItemsFooter(context: Context?, inflater: LayoutInflater) {
        if (context == null) {
            return
        }
        this@addBarItemsFooter.addLinkFooter(
                inflater,
                null,
                R.string.bar_items_footer_text,
                FooterLink(context.getString(
                        R.string.bar_items_footer_link_new_ingredient),
                        object : LinkSpan() {
                            override fun onClick(view: View) {
                                NewBarItemActivity.start(context)
                            }
                        })
        )
    }

    /**
     * Asks for confirmation before removing a bar item. CUSTOM items get their own message text
     * and every other source gets the stock message. Only the positive button acts on the item;
     * the null negative listener just dismisses the dialog.
     */
    @JvmStatic
    fun showRemoveItemDialog(
            context: Context,
            barScope: CookBook,
            item: BarItem) {
        val messageId = when (item.source) {
            ItemSource.CUSTOM -> R.string.remove_dialog_bar_item_message
            else -> R.string.remove_dialog_stock_bar_item_message
        }
        AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(
                        R.string.remove_dialog_title,
                        item.label))
                .setMessage(context.getString(messageId, item.label))
                .setPositiveButton(
                        R.string.remove_dialog_confirm,
                        ConfirmDeleteListener(barScope, item)
                )
                .setNegativeButton(R.string.remove_dialog_cancel, null)
                .show()
    }

    /**
     * Recipe version of the removal dialog. It picks the message from the recipe's type rather
     * than a source field, and uses ConfirmRemoveListener.
     */
    @JvmStatic
    fun showRemoveRecipeDialog(
            context: Context,
            barScope: CookBook,
            item: Recipe) {
        val messageId = when (item.type) {
            ItemSource.CUSTOM -> R.string.remove_dialog_recipe_message
            else -> R.string.remove_dialog_stock_recipe_message
        }
        AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(context.getString(
                        R.string.remove_dialog_title,
                        item.label))
                .setMessage(context.getString(messageId, item.label))
                .setPositiveButton(
                        R.string.remove_dialog_confirm,
                        ConfirmRemoveListener(barScope, item)
                )
                .setNegativeButton(R.string.remove_dialog_cancel, null)
                .show()
    }

    /** Same as openMarketPage, under the name the unlock dialog calls. */
    @JvmStatic fun openRatingPage(context: Context?, storage: GeneralSettings, packageName: String) =
        openMarketPage(context, storage, packageName)

    /**
     * Opens the store page for packageName through an ACTION_VIEW market URI. A null context does
     * nothing.
     */
    @JvmStatic fun openMarketPage(context: Context?, storage: GeneralSettings, packageName: String) {
        if (context == null) {
            return
        }
        // The event is logged before the launch attempt, so it is recorded even when no app can
        // handle the intent.
        ErrorReporter.logEvent("start_market", null)
        Intent(Intent.ACTION_VIEW)
                .apply { data = Uri.parse("market://details?id=$packageName") }
                .also { intent ->
                    try {
                        context.startActivity(intent)
                        // The rated flag is set only when startActivity returns normally. If no
                        // activity handles the URI, the exception skips this line and the flag
                        // stays as it was.
                        storage.setBoolean(GeneralSettings.rated, true)
                    }
                    catch (e2: ActivityNotFoundException) {
                        // No market app available, ignore
                    }
                }
    }
	
	/** Same as tintMenuItem, under the name the recipe and tab screens call. */
	@JvmStatic
	fun prepareMenuItem(menu: Menu, id: Int) = menu.tintMenuItem(id)

	/**
	 * Recolors one menu item's title to opaque black through a span over its full length. An id
	 * with no matching item is ignored.
	 */
	@JvmStatic
	fun Menu.tintMenuItem(id: Int) {
		val item = this.findItem(id) ?: return
        // 0xff000000 as an Int is -16777216, fully opaque black in ARGB.
        val text = SpannableString(item.title)
        text.setSpan(
				ForegroundColorSpan(0xff000000.toInt()),
				0,
				text.length,
				0
		)
        item.title = text
    }
	
	/** Same as runKeepingScroll, under the name the ingredient editor calls. */
	@JvmStatic
	fun runWithTransition(view: ViewGroup, runnable: Runnable) = runKeepingScroll(view, runnable)

	/**
	 * Runs a runnable, making sure, that the parent ScrollView
	 * retains its position
	 */
	@JvmStatic
	fun runKeepingScroll(view: ViewGroup, runnable: Runnable) {
		// Walks up the parents until it reaches a ScrollView. If the view is itself a ScrollView
		// the loop never runs. When a parent is not a View, such as the root of the hierarchy, the
		// search ends with null.
		var parent : View? = view
		while (parent !is ScrollView) {
			if (parent?.parent is View) {
				parent = parent.parent as View
			}
			else {
				parent = null
				break
			}
		}
		
		val scrollView = parent as? ScrollView
		// Without a ScrollView ancestor the saved offset is 0, and it is never used.
		val  startScroll = scrollView?.scrollY ?: 0
		
		runnable.run()
		
		if (scrollView != null) {
			// The restore is posted rather than run at once, so it happens on a later pass of the
			// main thread, after the runnable's changes have been taken in.
			scrollView.post(ScrollToPositionRunnable(scrollView, startScroll))
		}
	}
	
	/**
	 * Shows a tooltip with the given string resource below the anchor view.
	 */
	@JvmStatic
	fun showTooltip(
			anchorView: View,
			textResId: Int) {
		// Configures a builder with the anchor view, text and style, then shows the tooltip. It
		// builds its view hierarchy on the first show, orders candidate positions, sets up an
		// optional animation and anchor listeners, updates the arrow drawable, adds the container
		// with the computed layout params and fades it in.
		val builder = j_2.b(anchorView.context)
		builder.d = anchorView
		builder.k = true
		builder.a = Point(0, 0)
		val closePolicy = j.a.a.a.a.c(14)
		builder.b_3 = closePolicy
		Timber.v("closePolicy: " + closePolicy)
		builder.c_3 = anchorView.context.getString(textResId)
		builder.j_3 = true
		builder.g = false
		val customStyle: Int? = R.style.Tooltip
		if (customStyle != null) {
			builder.f = 0
			builder.e = customStyle
		} else {
			builder.e = f_2.ToolTipLayoutDefaultStyle
			builder.f = j.a.a.a.a.d_2.ttlm_defaultStyle
		}
		builder.h = 2000L
		if (builder.d == null && builder.a == null) {
			throw IllegalArgumentException("missing anchor point or anchor view")
		}
		val tooltip = j_2(builder.l_3, builder, null)
		val gravity = j_2.c.BOTTOM
		// Returns without doing anything if the tooltip's b_3 flag is already set, or if it
		// follows its anchor (F) but the weak anchor reference has been cleared.
		if (tooltip.b_3) {
			return
		}
		if (tooltip.F && tooltip.J?.get() == null) {
			return
		}
		tooltip.d = false
		val windowToken: IBinder = anchorView.windowToken
		
		// Window parameters for the tooltip's overlay window
		val params = WindowManager.LayoutParams()
		params.gravity = 51
		params.width = -1
		params.height = -1
		params.format = -3
		val baseFlags = params.flags or 0x20
		// Bit 8 is added when neither p.b() nor p.c() returns true, and cleared otherwise. Bit
		// 0x10 is added only when p.a() is false.
		val focusFlags = if (!tooltip.p.b() && !tooltip.p.c()) {
			baseFlags or 8
		} else {
			baseFlags and 8.inv()
		}
		params.flags = (if (!tooltip.p.a()) focusFlags or 0x10 else focusFlags) or
				0x20000 or 0x40000 or 0x200 or 0x100 or 0x10000
		params.type = tooltip.g
		params.token = windowToken
		params.softInputMode = tooltip.h
		params.setTitle("ToolTip:" + Integer.toHexString(tooltip.hashCode()))
		
		val container = tooltip.j_3
		if (container != null) {
			val hintView = tooltip.H
			if (hintView != null && gravity == j_2.c.CENTER) {
				container.removeView(hintView)
				tooltip.H = null
			}
		} else {
			// First show: build the content view hierarchy
			val viewContainer = tooltip.e_2(tooltip.S)
			if (tooltip.C && tooltip.H == null) {
				val hintView = n_2(tooltip.S, 0, tooltip.D)
				tooltip.H = hintView
				hintView.setAdjustViewBounds(true)
				hintView.layoutParams = ViewGroup.LayoutParams(-2, -2)
			}
			val contentView = LayoutInflater.from(tooltip.S).inflate(tooltip.y, viewContainer, false)
			val animation = tooltip.A
			if (animation != null) {
				val radius = animation.a_5
				contentView.setPadding(radius, radius, radius, radius)
			}
			val textView: TextView = contentView.findViewById<TextView>(tooltip.z)!!
			tooltip.L = textView
			val drawable = tooltip.I
			if (drawable != null) {
				textView.background = drawable
			}
			// The text gets the full padding n when m is set and half of it otherwise. For n = 20
			// that is 20 or 10 pixels per side.
			if (tooltip.m) {
				val padding = tooltip.n
				textView.setPadding(padding, padding, padding, padding)
			} else {
				val padding = tooltip.n / 2
				textView.setPadding(padding, padding, padding, padding)
			}
			if (tooltip.t != 0) {
				textView.setTextAppearance(textView.context, tooltip.t)
			}
			if (!tooltip.x) {
				val elevation = tooltip.v
				// View elevation and outline providers exist only from API 21, so older devices
				// skip the shadow.
				if (elevation > 0 && Build.VERSION.SDK_INT >= 21) {
					textView.elevation = elevation
					textView.translationZ = tooltip.v
					textView.outlineProvider = ViewOutlineProvider.BACKGROUND
				}
			}
			textView.gravity = tooltip.u
			var text = tooltip.k
			// Text that is not Spannable is taken as a String and parsed as HTML.
			if (text !is Spannable) {
				text = Html.fromHtml(text as String)
			}
			textView.text = text
			val maxWidth = tooltip.s
			if (maxWidth != null) {
				textView.setMaxWidth(maxWidth.toInt())
			}
			val typeface = tooltip.w
			if (typeface != null) {
				textView.typeface = typeface
			}
			val hintView = tooltip.H
			if (hintView != null) {
				viewContainer.addView(hintView, FrameLayout.LayoutParams(-2, -2))
			}
			viewContainer.addView(contentView, FrameLayout.LayoutParams(-2, -2))
			viewContainer.setMeasureAllChildren(true)
			// Zero measure specs mean unspecified mode, so the container and content report their
			// natural sizes, which only the following logs use.
			viewContainer.measure(0, 0)
			Timber.i("viewContainer size: " + viewContainer.measuredWidth + ", " + viewContainer.measuredHeight)
			Timber.i("contentView size: " + contentView.measuredWidth + ", " + contentView.measuredHeight)
			val attachListener = j.a.a.a.a.b()
			attachListener.b = j.a.a.a.a.h_2(tooltip)
			attachListener.c = i_2(tooltip)
			tooltip.L.addOnAttachStateChangeListener(attachListener)
			tooltip.K = contentView
			tooltip.j_3 = viewContainer
		}
		
		// Requested gravity is tried first, the others after it
		val gravities = ArrayList<j_2.c>()
		for (item in tooltip.c_3) {
			gravities.add(item)
		}
		gravities.remove(gravity)
		gravities.add(0, gravity)
		val positions = tooltip.a(anchorView, tooltip.J?.get(), tooltip.l_3, gravities, params, true)
				?: return
		tooltip.b_3 = true
		tooltip.P = positions
		val positionGravity = positions.k
		val textView = tooltip.L
		val contentView = tooltip.K
		if (textView !== contentView) {
			val animation = tooltip.A
			if (animation != null) {
				val radius = animation.a_5
				val duration = animation.c
				var direction = animation.b
				// A direction of 0 is resolved from the chosen position. TOP and BOTTOM give 2,
				// which moves along Y; any other gravity gives 1, which moves along X. With radius
				// 8 the text moves from -8 to 8. A repeat count of -1 is ValueAnimator.INFINITE,
				// so the motion never stops by itself.
				if (direction == 0) {
					direction = if (positionGravity != j_2.c.TOP && positionGravity != j_2.c.BOTTOM) 1 else 2
				}
				val property = if (direction == 2) "translationY" else "translationX"
				val animator: ValueAnimator = ObjectAnimator.ofFloat(
						tooltip.L, property, -radius.toFloat(), radius.toFloat())
				tooltip.B = animator
				animator.setDuration(duration)
				animator.interpolator = AccelerateDecelerateInterpolator()
				animator.repeatCount = -1
				animator.repeatMode = 2
			}
		}
		if (tooltip.F && tooltip.J?.get() != null) {
			val anchor = tooltip.J!!.get()!!
			val anchorListener = j.a.a.a.a.b()
			anchorListener.c = m_2(tooltip)
			anchor.addOnAttachStateChangeListener(anchorListener)
			if (tooltip.G) {
				anchor.viewTreeObserver.addOnPreDrawListener(tooltip.O)
			}
		}
		val arrowDrawable: p? = tooltip.I
		if (arrowDrawable != null) {
			val arrowGravity = positions.k
			// Without m the arrow uses radius 0 and no point. With m, and n = 20, the radius is 10
			// and the point is taken from positions.c and positions.d.
			val arrowRadius = if (!tooltip.m) 0 else tooltip.n / 2
			val arrowPoint = if (!tooltip.m) null else Point(positions.c, positions.d)
			Timber.i("setAnchor(" + arrowGravity + ", " + arrowRadius + ", " + arrowPoint + ")")
			// The arrow is changed only when gravity, radius or point differ. Its bounds are
			// recomputed and it is redrawn only if it already has non-empty bounds.
			if (arrowGravity != arrowDrawable.l_3 || arrowRadius != arrowDrawable.j_3 ||
					!androidx.core.util.ObjectsCompat.equals(arrowDrawable.i, arrowPoint)) {
				arrowDrawable.l_3 = arrowGravity
				arrowDrawable.j_3 = arrowRadius
				arrowDrawable.k = (arrowRadius / arrowDrawable.g).toInt()
				arrowDrawable.i = if (arrowPoint != null) Point(arrowPoint) else null
				val bounds: Rect = arrowDrawable.bounds
				if (!bounds.isEmpty()) {
					val currentBounds: Rect = arrowDrawable.bounds
					arrowDrawable.a(currentBounds)
					arrowDrawable.invalidateSelf()
				}
			}
		}
		tooltip.a(0, 0)
		positions.l_3.packageName = tooltip.S.packageName
		val popupContainer = tooltip.j_3
		if (popupContainer != null) {
			popupContainer.setFitsSystemWindows(tooltip.f_4)
		}
		tooltip.a_5.addView(tooltip.j_3, positions.l_3)
		Timber.v("windowManager.addView: " + tooltip.j_3)
		val fadeDuration = tooltip.q_3
		// d was cleared before layout and is set here, so the fade-in runs once per show. A fade
		// duration of 0 shows the tooltip at full alpha right away.
		if (tooltip.b_3 && !tooltip.d) {
			tooltip.d = true
			if (fadeDuration > 0L) {
				val fadeContainer = tooltip.j_3
				if (fadeContainer != null) {
					fadeContainer.alpha = 0.0f
					tooltip.j_3!!.animate().setDuration(tooltip.q_3).alpha(1.0f).start()
				}
			}
		}
	}
	
	/**
	 * Cached result of areAnimationsEnabled. Null means not read yet. Because it is a public
	 * field, setting it back to null makes the next call read the setting again.
	 */
	@JvmField var animationsEnabled : Boolean? = null
	/**
	 * Synchronized so that concurrent first calls do not read and store the setting at the same
	 * time. After the first read, later calls return the cached value even if the user changes the
	 * setting.
	 */
	@JvmStatic @Synchronized fun areAnimationsEnabled(context: Context) : Boolean {
		if (animationsEnabled == null) {
			// From API 17 the setting lives in Settings.Global. An unset value reads as the system
			// default 1, which counts as enabled.
			val value = if (Build.VERSION.SDK_INT >= 17) {
				Settings.Global.getFloat(
						context.contentResolver,
						Settings.Global.ANIMATOR_DURATION_SCALE,
						1.0f
				)
			}
			else {
				Settings.System.getFloat(
						context.contentResolver,
						Settings.System.ANIMATOR_DURATION_SCALE,
						1.0f
				)
			}
			// Any positive animator duration scale counts as enabled. Only a scale of 0, with
			// animations turned off, gives false.
			animationsEnabled = value > 0.0f
		}
		return animationsEnabled ?: false
	}
}
