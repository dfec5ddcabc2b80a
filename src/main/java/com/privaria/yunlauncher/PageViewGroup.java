/*
 * Shows installed apps as horizontally swiped pages of up to 16 icons each, ordered by the sort
 * mode its AllApps2D parent reports, with a row of indicator dots that follows the current page.
 * setApps rebuilds the pages and dots; onLayout places each page one group width to the right of
 * the last. Touch handling drags through scrollPosition, which computeScroll eases toward, then
 * settles with the Scroller via scrollToPage. When that animation ends, computeScroll turns
 * targetPage into currentPage, wrapping the sentinels -1 and the page count around to the last and
 * first page. Taps launch apps from onInterceptTouchEvent, long presses start drags, and
 * setDragController and setIndicatorContainer must both be called before these are used.
 */
package com.privaria.yunlauncher;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;

/**
 * Children must be PageView instances; the addView overloads enforce this, and the casts in
 * caching and setApps depend on it.
 */
public class PageViewGroup extends ViewGroup implements
		View.OnClickListener, View.OnLongClickListener, DropTarget,
		PageCallbacks 	, DragSource {
	/**
	 * onMeasure reads this so the first measure pass scrolls to currentPage once, when a real
	 * width is known.
	 */
	private boolean firstLayout = true;
	
	
	/**
	 * Must be set through setDragController before any long press; onLongClick and onDropCompleted
	 * both use it.
	 */
	private DragController dragController;
	/**
	 * Holds one ImageView per page whose drawable must be a TransitionDrawable, because
	 * scrollToPage and setApps cast it to start and reset the highlight.
	 */
	private LinearLayout indicatorContainer;
	// Variables relating to touch state
	private boolean longPressPending = true;
	private int touchState = TOUCH_STATE_REST;
	/**
	 * -999 means no page change is pending; -1 and getChildCount() are wrap sentinels that
	 * computeScroll resolves to the last and first page.
	 */
	private int targetPage = -999;
	private int currentPage;

	private int activePointerId = MotionEvent.INVALID_POINTER_ID;
	private int[] scratchLocation = new int[2];
	/**
	 * True from onLongClick until onDropCompleted; while set, a release is not treated as a tap
	 * that launches an app.
	 */
	private boolean dragging = false;
	/**
	 * dispatchDraw draws nothing while false, so pages are hidden while setApps removes and
	 * refills them.
	 */
	private boolean ready = false;

	/**
	 * Compared with app package names by prependStoreApp and checked with isPackageLaunchable when
	 * the store item is tapped.
	 */
	private final String storePackageName = "com.uucun105633.android.cms";
	private Scroller scroller;

	/**
	 * During a drag this is the x position that computeScroll eases toward; scrollTo also sets it
	 * to every real scroll position.
	 */
	private float scrollPosition;
	/**
	 * Time of the last eased or animated frame in seconds, taken from System.nanoTime.
	 */
	private float lastFrameTime;

	/**
	 * Negative, so exp(dt / flingDecay) shrinks as dt grows; a 16 ms gap gives dt / flingDecay =
	 * ln 0.75, so e is 0.75 and that frame covers 75% of the remaining distance.
	 */
	private static final float flingDecay = (float) (0.016 / Math.log(0.75));
	/**
	 * Shared with scroller; scrollToPage sets its factor for settles after a release and resets it
	 * for programmatic page moves.
	 */
	private BackOvershootInterpolator interpolator;

	private float lastTouchX;
	private float lastTouchY;
	/**
	 * Obtained lazily by trackVelocity and recycled on up or cancel, so it only holds samples from
	 * the current gesture.
	 */
	private VelocityTracker velocityTracker;

	private int touchSlop;
	private int maxFlingVelocity;

	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;

	/**
	 * These four constants are compared with the parent's getSortMode in setApps; any other value
	 * leaves the list empty and shows one blank page.
	 */
	private int sortModeStore = 1;
	private int sortModeInstallTime = 2;
	private int sortModeFrequency = 3;
	private int sortModeRunning = 4;

	public PageViewGroup(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Haptic feedback is off for this view, so onLongClick passes FLAG_IGNORE_VIEW_SETTING to
	 * still vibrate.
	 */
	public PageViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		setHapticFeedbackEnabled(false);

		initWorkspace();
	}

	private void initWorkspace() {
		Context context = getContext();
		interpolator = new BackOvershootInterpolator();
		scroller = new Scroller(context, interpolator);
		currentPage = 0;

		int scrolledPos = currentPage;

		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		// At construction there are no children and the width is 0, so this clamps to max(0,
		// min(0, -1)) = 0 and scrolls to x 0; onMeasure repeats the scroll once the width is real.
		currentPage = Math.max(0, Math.min(scrolledPos, getChildCount() - 1));
		scrollTo(currentPage * getWidth(), 0);
		invalidate();

		final ViewConfiguration configuration = ViewConfiguration
				.get(getContext());
		// Distance in pixels a finger must travel before onInterceptTouchEvent treats a move as a
		// drag.
		touchSlop = configuration.getScaledTouchSlop();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

	}

	/**
	 * Create the View Object for the given AppItem. This View will be added to
	 * a PageView.
	 */
	private View createAppView(AppItem item) {
		// 通过inflater获得的view
		AppInfoTextView view = (AppInfoTextView) LayoutInflater.from(
				getContext()).inflate(R.layout.application_boxed, null, false);

		// With DENSITY_NONE the bitmap is drawn at its pixel size instead of being rescaled for
		// screen density.
		item.iconBitmap.setDensity(Bitmap.DENSITY_NONE);
		view.setCompoundDrawablesWithIntrinsicBounds(null, new BitmapDrawable(
				item.iconBitmap), null, null);
        view.setText(item.title);
		view.setAppItem(item);
		// onClick is empty; taps are launched from onInterceptTouchEvent on ACTION_UP, which reads
		// the touched view from the page's tag.
		view.setOnClickListener(this);
		view.setOnLongClickListener(this);
		return view;
	}

	/**
	 * Add the given ApplicationInfo objects to the pages.
	 * 
	 * @param apps
	 *            A list of the application to add to the pages.
	 */
	private void addAppsToPages(ArrayList apps) {
		// Pages must already exist; apps are placed in list order, 16 per page, so 20 apps on 2
		// pages give 16 on the first and 4 on the second.
		final int appsCount = apps.size();

		// 每页16个view
		if (appsCount > 0) {
			final int cellCountX = 4;
			final int cellCountY = 4;
			final int pageCount = getChildCount();
			int appNumber = 0;

			for (int i = 0; i < pageCount; i++) {
				PageView page = (PageView) getChildAt(i);

				// loop = 16
				for (int j = 0; j < cellCountX * cellCountY; j++) {

					// appNumber runs across all pages, so each page continues where the previous
					// one stopped.
					page.addView(createAppView(((AppItem) apps.get(appNumber))));

					appNumber++;

					// The number of apps doesn't fill up the cell count
					// exactly,
					// just stop adding children when we run out..
					if (appNumber == appsCount) {
						// Stops once every app is placed; if there are more apps than 16 times the
						// page count, the loops end after the last page and the rest are not
						// shown.
						return;
					}
				}
			}
		}
	}

	// 返回支持的应用
	private ArrayList collectRunningApps(ArrayList apps) {
		// The first entry is always the memory clear item, followed by the matching apps in the
		// order the running processes are listed.
		ArrayList result = new ArrayList();

		// 这里应随着内存的变化而变化
		Drawable draw;
		// Above 75% free memory gives the green icon, above 50% the yellow one, and 50% or less
		// the red one; exactly 75 is yellow.
		int percent = getFreeMemoryPercent();
		if (percent > 75) {
			draw = getContext().getResources().getDrawable(R.drawable.greenclear);
		} else if (percent > 50) {
			draw = getContext().getResources().getDrawable(R.drawable.yellowclear);
		} else {
			draw = getContext().getResources().getDrawable(R.drawable.redclear);
		}

		// The cast requires each of the three clear icons to be a BitmapDrawable resource.
		Bitmap bitMap = ((BitmapDrawable) draw).getBitmap();
		// itemType -111 marks the clear item: a tap opens the confirm dialog and a long press does
		// not drag it.
		AppItem clear = new AppItem(
				-111, bitMap, getContext().getResources().getString(
				R.string.str_closeupdataapp));
		clear.iconBitmap = bitMap;
		clear.componentName = null;// 不是正式the applications
		result.add(clear);

		ActivityManager activityManager = (ActivityManager) getContext()
				.getSystemService(Launcher.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> ps = activityManager
				.getRunningAppProcesses();
		RunningAppProcessInfo running;
		PackageManager packageManager = getContext().getApplicationContext()
				.getPackageManager();
		Iterator<RunningAppProcessInfo> it = ps.iterator();

		while (it.hasNext()) {
			running = it.next();

			// Only process names that are packages with a launch intent are used; other processes,
			// such as service processes with their own names, are skipped.
			if (packageManager.getLaunchIntentForPackage(running.processName) != null) {
				try {
					// Throws NameNotFoundException when the process name is not a package; the
					// catch below skips that process and goes on with the next.
					ApplicationInfo app = packageManager.getApplicationInfo(
							running.processName,
							PackageManager.GET_META_DATA);

					Iterator ii = apps.iterator();

					while (ii.hasNext()) {
						AppItem application = (AppItem) ii.next();
						// An app matches only when its title equals the package label and its
						// package equals the process name, so a launcher activity with a different
						// title is left out.
						if (application.title.equals(app
								.loadLabel(packageManager))
						        & application.componentName.getPackageName().equals(running.processName)) {
							result.add(application);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}

	private void updateActivePointer(MotionEvent event) {

		// Pulls the index of the pointer that changed from the action bits, so it can be compared
		// with the tracked pointer id.
		final int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		final int pointerId = event.getPointerId(pointerIndex);

		if (pointerId == activePointerId) {
			// This was our active pointer going up. Choose a new
			// active pointer and adjust accordingly.
			final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
			lastTouchX = event.getX(newPointerIndex);
			lastTouchY = event.getY(newPointerIndex);
			activePointerId = event.getPointerId(newPointerIndex);

			if (velocityTracker != null) {
				// Old samples belong to the lifted pointer and would distort the fling velocity
				// measured for the new one.
				velocityTracker.clear();
			}

		}
	}

	private void scrollToPage(int whichPage, int velocity, boolean settle) {
		final int numScreens = getChildCount();
		// Clamps to the range -1 to getChildCount(); with 3 pages a request for page 5 becomes 3,
		// a sentinel that computeScroll later turns into page 0.
		final int normalizedWhich = Math.max(-1, Math.min(whichPage, numScreens));

		// Caches every page between the current and the target; a target of -1 makes
		// enableChildCaches cache up to the last page.
		enableChildCaches(currentPage, normalizedWhich);
		targetPage = normalizedWhich;
		View focusedChild = getFocusedChild();
		if (focusedChild != null && targetPage != currentPage
				&& focusedChild == getChildAt(currentPage)) {

			focusedChild.clearFocus();
		}

		// At least 1, so a settle back onto the same page still gets a non-zero overshoot factor
		// and duration.
		final int screenDelta = Math.max(1,
				Math.abs(normalizedWhich - currentPage));
		final int newX = normalizedWhich * getWidth();
		final int delta = newX - getScrollX();
		// Base duration grows by 100 ms per page crossed plus 100 ms: one page gives 200 ms.
		int duration = (screenDelta + 1) * 100;

		if (!scroller.isFinished()) {
			scroller.abortAnimation();
		}

		if (settle) {
			interpolator.setFactor(screenDelta);
		} else {
			interpolator.reset();
		}

		velocity = Math.abs(velocity);
		if (velocity > 0) {
			// Faster flings get less extra time: a 200 ms base at 2500 px/s gains 80 ms, at 5000
			// px/s gains 40 ms; without velocity it gains a fixed 100 ms.
			duration += (duration / (velocity / 2500.0f)) * 0.4f;
		} else {
			duration += 100;
		}

		awakenScrollBars(duration);

		// Only a real page change moves the indicator; sentinel targets are mapped to the dot the
		// page will wrap to, -1 to the last and getChildCount() to the first.
		if (currentPage != targetPage) {
			int index = normalizedWhich;
			if (index >= getChildCount())
				index = 0;
			else if (index < 0) {
				index = getChildCount() - 1;
			}
			final TransitionDrawable previous = (TransitionDrawable) ((ImageView) indicatorContainer
					.getChildAt(currentPage)).getDrawable();
			final TransitionDrawable next = (TransitionDrawable) ((ImageView) indicatorContainer
					.getChildAt(index)).getDrawable();

			previous.resetTransition();
			next.startTransition(250);
		}

		// For the -1 sentinel newX is -width, so the scroll runs left of page 0, where
		// dispatchDraw draws the last page.
		scroller.startScroll(getScrollX(), 0, delta, 0, duration);

		invalidate();
	}

	private void trackVelocity(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
	}

	/**
	 * Kills the background processes, clears all pages and shows only the
	 * clear item on the first page, then schedules a refresh after one second.
	 */
	static void killBackgroundApps(PageViewGroup group) {
		ActivityManager activityManager = (ActivityManager) group.getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		group.getContext().getApplicationContext().getPackageManager();
		// Every running process is passed to killBackgroundProcesses, which the system only
		// applies to processes in the background.
		for (RunningAppProcessInfo process : processes) {
			process.processName.equals("com.privaria.yunlauncher");
			activityManager.killBackgroundProcesses(process.processName);
		}

		// Every page is emptied, but the pages themselves stay, so getChildAt(0) below needs at
		// least one page to exist.
		for (int i = 0; i < group.getChildCount(); i++) {
			((ViewGroup) group.getChildAt(i)).removeAllViews();
		}

		group.getFreeMemoryPercent();
		// Always uses the green icon, unlike collectRunningApps, which picks it from the free
		// memory percentage.
		Bitmap bitMap = ((BitmapDrawable) group.getContext().getResources()
				.getDrawable(R.drawable.greenclear)).getBitmap();
		AppItem clear = new AppItem(-111, bitMap, group.getContext()
				.getResources().getString(R.string.str_closeupdataapp));
		clear.iconBitmap = bitMap;
		clear.componentName = null;// 不是正式the applications
		((ViewGroup) group.getChildAt(0)).addView(group.createAppView(clear));

		group.requestLayout();
		group.invalidate();
		// java.util.Timer runs the task on its own background thread, not on the UI thread.
		new Timer().schedule(new PageRefreshTask(group), 1000L);
	}

	private boolean isValidPage(int pageIndex) {
		return pageIndex >= 0 && pageIndex < getChildCount();
	}

	/**
	 * True only when the package is installed and has at least one activity for MAIN with the
	 * LAUNCHER category.
	 */
	private boolean isPackageLaunchable(String pkgName) {
		Context context = getContext();
		PackageManager pm = context.getPackageManager();
		try {
			// getPackageInfo throws NameNotFoundException for a missing package, which the catch
			// turns into false.
			if (pm.getPackageInfo(pkgName, 0) == null)
				return false;
		} catch (NameNotFoundException ex) {
			return false;
		}

		// Build the activity list for the package
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setPackage(pkgName);
		List<ResolveInfo> intentList = pm.queryIntentActivities(intent, 0);
		return (intentList == null) ? false : (intentList.size() > 0)
				&& (intentList.get(0) != null);
	}

	// 测量内存
	// 获取系统总内存,具体方法就是从/proc/meminfo中读出MemTotal字段的值
	private static Long getTotalMemory() {
		// Only the first line of /proc/meminfo is read, the MemTotal line; an IOException leaves
		// the result at 0.
		String path = "/proc/meminfo";// 系统内存信息文件
		String firstLine;
		String[] fields;
		long totalBytes = 0;
		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader reader = new BufferedReader(
					fileReader, 8192);
			firstLine = reader.readLine();// 读取meminfo第一行，系统总内存大小

			// A first line such as "MemTotal: 2048000 kB" splits into ["MemTotal:", "2048000",
			// "kB"], so fields[1] holds the size in kB.
			fields = firstLine.split("\\s+");
			for (String num : fields) {
				// Logs every field with the whole first line as the log tag.
				Log.i(firstLine, num + "\t");
			}

			// The int is multiplied by the long 1024L, so the byte count is computed in long
			// arithmetic: 2048000 kB gives 2,097,152,000 bytes.
			totalBytes = Integer.valueOf(fields[1]).intValue() * 1024L;// 获得系统总内存，
																					// 单位是KB，乘以1024换算为Byte最后的单位为byte
			reader.close();

		} catch (IOException e) {
		}
		return totalBytes;
	}

	/**
	 * 获取剩余内存的百分比
	 */
	final int getFreeMemoryPercent() {
		// Divides the system's available memory by the total from /proc/meminfo: 512 MiB free of 2
		// GiB gives 25.
		ActivityManager actManager = (ActivityManager) getContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		MemoryInfo memInfo = new MemoryInfo();
		actManager.getMemoryInfo(memInfo);
		// 当前系统可用内存

		Long availmem = Long.valueOf(memInfo.availMem);
		// If the total is 0 the float division gives infinity and the cast yields
		// Integer.MAX_VALUE, which collectRunningApps treats as more than 75% free.
		return (int) (((float) availmem) / getTotalMemory() * 100.0F);
	}

	/**
	 * a LinearLayout containing indexes to this Workspace's PageViews lets
	 * Workspace know about the Linearlayout so it can properly set the Next
	 * Projected PageView
	 */
	final void setIndicatorContainer(LinearLayout indicatorContainer) {
		this.indicatorContainer = indicatorContainer;
	}

	/**
	 * Scrolls one page to the left.
	 */
	@Override
    public final void scrollLeft() {
		// When no animation is running it steps from currentPage, otherwise from targetPage, so
		// repeated calls during an animation keep moving one more page; from page 0 the target -1
		// wraps to the last page.
		if (scroller.isFinished()) {
			if (currentPage >= 0) {
				scrollToPage(currentPage - 1, 0, false);
			}

		} else if (targetPage >= 0) {

			scrollToPage(targetPage - 1, 0, false);
		}

	}

	/**
	 * Undoes each step onLongClick took, whether or not the drop succeeded, and clears dragging so
	 * taps launch apps again.
	 */
	@Override
    public final void onDropCompleted(View dragView, boolean success) {
			
			((AllApps2D) getParent()).getDropTargetView().setVisibility(View.GONE);
			  ((AllApps2D) getParent()).getExtraDropTargetView().setVisibility(View.GONE);
			((AllApps2D) getParent()).getTitleBar().setVisibility(View.VISIBLE);
			((AllApps2D) getParent()).getBottomBar().setVisibility(View.VISIBLE);
			dragController.removeDropTarget((DropTarget) ((AllApps2D) getParent()).getDropTargetView());// 撤销目标
			dragController.removeDropTarget((DropTarget) ((AllApps2D) getParent()).getExtraDropTargetView());// 撤销目标
			dragging = false;
	}

	
	// Not implemented yet
	@Override
    public final void onDrop(DragSource source, int x, int y,
			int xOffset, int yOffset, Object dragInfo) {
	}
	@Override
	public final void onDragEnter(DragSource source, DragView dragView) {
	}
	@Override
	public final void onDragExit(DragSource source, DragView dragView) {
	}
	/**
	 * Must be called before the first long press, because onLongClick uses the controller without
	 * a null check.
	 */
	public final void setDragController(DragController dragController) {
		this.dragController = dragController;
	}

	/**
	 * Makes the dragged view visible again; drops are never accepted.
	 * 
	 * @param x
	 *            the x layoutParams of the dragView
	 * @param y
	 *            the y layoutParams of the dragView
	 * @param dragView
	 *            The view being dragged
	 * @param dragInfo
	 *            Data associated with the object being dragged
	 * @return always false
	 */
	@Override
	public final boolean acceptDrop(int x, int y,
			DragView dragView, Object dragInfo) {
		dragView.setVisibility(View.VISIBLE);
		return false;
	}

	/**
	 * Called for apps view
	 * 
	 * Sets the Apps that this view should display.
	 * 
	 * @param apps
	 *            A list of the applications
	 */
	public final void setApps(ArrayList apps) {
		// An empty list returns at once, so the pages and indicators stay as they were.
		if (apps.size() == 0) {
			return;
		}

		ArrayList<AppItem> draw = new ArrayList<AppItem>();
		// The parent must be an AllApps2D, which supplies the sort mode, the launcher and the drag
		// and drop views.
		int sortMode = ((AllApps2D) getParent()).getSortMode();
		if (sortMode == sortModeStore) {
			// 在主页面最前部添加应用商城图标
			draw = prependStoreApp(apps);
		} else if (sortMode == sortModeInstallTime) {
			// PackageInfo.firstInstallTime exists from API level 9, so older systems sort by the
			// APK file's modification time instead.
			if (Build.VERSION.SDK_INT < 9) {
				draw = sortByFileTime(apps);
			} else {
				draw = sortByInstallTime(apps);
				// sortByInstallTime returns null when the reflective read fails, and file times
				// are used instead.
				if (draw == null) {
					draw = new ArrayList();
					draw = sortByFileTime(apps);
				}
			}
		} else if (sortMode == sortModeFrequency) {
			// Launch counts are kept in a private preferences file keyed by activity class name.
			SharedPreferences freq = ((AllApps2D) getParent()).getLauncher()
					.getSharedPreferences("17veeAppFreq",
							Context.MODE_PRIVATE);
			Map<String, ?> freqMap = freq.getAll();
			// Only apps with an Integer count are kept; with no saved counts the list stays empty
			// and a single blank page is shown.
			if (freqMap.size() != 0) {
				for (int i = 0; i < apps.size(); i++) {
					AppItem item = (AppItem) apps.get(i);
					Object count = freqMap.get(item.componentName.getClassName());
					if (count instanceof Integer) {
						item.launchCount = (Integer) count;
						draw.add(item);
					}
				}
				Collections.sort(draw, frequencyComparator);
			}
		} else if (sortMode == sortModeRunning) {
			// The running view always starts with the memory clear item.
			draw = collectRunningApps(apps);
		}

		ready = false;
		removeAllViews();
		// Pages are the ceiling of size / 16, with a minimum of one: 33 apps give 2 plus 1 = 3
		// pages, 16 give 1, and 5 give 0, raised to 1.
		int pageCount = draw.size() / 16;
		if ((pageCount > 0) & (draw.size() % 16 > 0)) {
			pageCount++;
		}
		if (pageCount <= 0) {
			pageCount = 1;
		}
		for (int i = 0; i < pageCount; i++) {
			PageView page = new PageView(getContext());
			page.setBackgroundColor(Color.TRANSPARENT);
			page.setOnLongClickListener(this);

			addView(page);
		}

		addAppsToPages(draw);

		// If the list shrank below the current page, the view moves to the new last page;
		// currentPage then equals the target, so scrollToPage leaves the indicators alone.
		if (currentPage > pageCount - 1) {
			currentPage = pageCount - 1;

			scrollToPage(currentPage, 0, false);
		}

		// Populate the indicator container with the correct number of indexes,
		// and update which one is set.
		indicatorContainer.removeAllViews();
		// One dot per page, taking the theme's screen point drawable when the launcher has one and
		// the default resource otherwise.
		for (int i = 0; i < getChildCount(); i++) {
			ImageView view = new ImageView(getContext());
			Launcher launcher= ((AllApps2D) getParent()).getLauncher();
			Drawable indicatorDrawable = 
			launcher.getThemeDrawable(launcher.getLauncherTheme().getScreenPoint());
			
			if(indicatorDrawable != null){
				view.setImageDrawable(indicatorDrawable);
			}else{
				view.setImageResource(R.drawable.screenpoint);
			}
			// Only the first entry of the padding array is used, for both the left and right
			// padding.
			int[] indexPadding = getResources().getIntArray(
					R.array.screenindexpadding);
			view.setPadding(indexPadding[0], 0, indexPadding[0], 0);

			indicatorContainer.addView(view);
		}

		// The dot for currentPage must exist and hold a TransitionDrawable; reversing it marks
		// that page as current.
		ImageView child = (ImageView) indicatorContainer
				.getChildAt(currentPage);
		TransitionDrawable currentIndicator = (TransitionDrawable) child
				.getDrawable();
		currentIndicator.reverseTransition(250);

		// Drawing resumes only after pages, apps and dots are all in place.
		ready = true;
	}

	/**
	 * Every addView overload rejects non-PageView children, since the caching methods and setApps
	 * cast pages to PageView.
	 */
	@Override
	public void addView(View child) {
		if (!(child instanceof PageView)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child);
	}

	@Override
	public void addView(View child, int index) {
		if (!(child instanceof PageView)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, index);
	}

	@Override
	public void addView(View child, int width, int height) {
		if (!(child instanceof PageView)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, width, height);
	}

	@Override
	public void addView(View child, LayoutParams params) {
		if (!(child instanceof PageView)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, params);
	}

	@Override
	public void addView(View child, int index, LayoutParams params) {
		if (!(child instanceof PageView)) {
			throw new IllegalArgumentException(
					"A Workspace can only have PageView children.");
		}
		super.addView(child, index, params);
	}

	/**
	 * Scrolls one page to the right.
	 */
	@Override
    public final void scrollRight() {
		// From the last page the target equals getChildCount(), which computeScroll turns into
		// page 0, so scrolling right wraps around.
		if (scroller.isFinished()) {
			if (currentPage < getChildCount()) {
				scrollToPage(currentPage + 1, 0, false);
			}
		} else if (targetPage < getChildCount()) {
			scrollToPage(targetPage + 1, 0, false);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		final int action = ev.getAction();
		
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void computeScroll() {
		// Three cases: an animation frame, the end of an animation with a pending target, or
		// easing toward scrollPosition during a drag.
		if (scroller.computeScrollOffset()) {
			scrollPosition = scroller.getCurrX();

			lastFrameTime = System.nanoTime() / 1000000000.0f;

			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (targetPage != -999) {
			if (targetPage == -1) {
				currentPage = getChildCount() - 1;
				scrollTo(currentPage * getWidth(), getScrollY());
			} else if (targetPage == getChildCount()) {
				currentPage = 0;
				scrollTo(0, getScrollY());
			} else {
				currentPage = Math
						.max(0, Math.min(targetPage, getChildCount() - 1));
			}
			// Clearing the sentinel lets dispatchDraw go back to drawing only the current page.
			targetPage = -999;
			disableChildCaches();
		} else if (touchState == TOUCH_STATE_SCROLLING) {
			final float now = System.nanoTime() / 1000000000.0f;
			final float e = (float) Math.exp((now - lastFrameTime) / flingDecay);
			final float dx = scrollPosition - getScrollX();
			// super.scrollTo skips this class's override, which would otherwise reset
			// scrollPosition to the eased position and end the drag's target.
			super.scrollTo((int) (getScrollX() + e * dx), getScrollY());
			lastFrameTime = now;
			// Keeps scheduling frames until the gap is within one pixel.
			if (dx > 1.0f || dx < -1.0f) {
				postInvalidate();
				return;
			}
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		if (ready) {
			// At rest with no pending target only the current page is drawn; otherwise the one or
			// two pages overlapping the viewport are drawn.
			boolean restore = touchState != TOUCH_STATE_SCROLLING
					&& targetPage == -999;
			if (restore) {
				drawChild(canvas,
						getChildAt(currentPage),
						getDrawingTime());
			} else {
				final long drawingTime = getDrawingTime();

				final int screenWidth = getWidth();
				// Scroll position in page units: with width 480 and scrollX 720, scrolled is 1.5,
				// so page 1 is on the left and page 2 on the right.
				final float scrolled = (float) getScrollX()
						/ ((float) screenWidth);

				int leftPage;
				int rightPage;
				boolean scrolling;

				final int numScreens = getChildCount();

				// A negative scroll shows the last page to the left of page 0; it is drawn
				// translated by minus the full strip width so it lands just left of x 0.
				if (scrolled < 0) {
					scrolling = false;
					leftPage = numScreens - 1;
					rightPage = 0;
				} else {
					scrolling = true;
					leftPage = Math
							.min((int) scrolled, numScreens - 1);
					// Past the last page the modulo makes page 0 the right page; with 3 pages of
					// 480 and scrollX 1100, left is 2 and page 0 is drawn translated by 1440.
					rightPage = (leftPage + 1) % numScreens;
				}

				if (isValidPage(leftPage)) {
					if (rightPage == 0 && !scrolling) {
						final int offsetX = screenWidth * numScreens;

						// The translation is undone right after drawing, so the next child is
						// drawn at its own layout position.
						canvas.translate(-offsetX, 0.0f);
						drawChild(canvas,
								getChildAt(leftPage),
								drawingTime);
						canvas.translate(offsetX, 0.0f);
					} else {
						drawChild(canvas,
								getChildAt(leftPage),
								drawingTime);
					}
				}

				// Only draw the right page when the scroll position is not
				// exactly on the left page.
				if (scrolled != leftPage) {
					if (isValidPage(rightPage)) {
						if (rightPage == 0 && scrolling) {
							final int offsetX = screenWidth * numScreens;

							canvas.translate(offsetX, 0.0f);
							drawChild(canvas,
									getChildAt(rightPage),
									drawingTime);
							canvas.translate(-offsetX, 0.0f);
						} else {
							drawChild(canvas,
									getChildAt(rightPage),
									drawingTime);
						}
					}
				}
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Both dimensions must be EXACTLY because every page is measured with the group's own
		// specs and takes its full size.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int width = MeasureSpec.getSize(widthMeasureSpec);

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}

		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"Workspace can only be used in EXACTLY mode.");
		}

		// The children are given the same width and height as the workspace
		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}

		// On the first measure the scroll bars are disabled around scrollTo, so the first
		// positioning does not make them appear.
		if (firstLayout) {
			setHorizontalScrollBarEnabled(false);
			scrollTo(currentPage * width, 0);
			setHorizontalScrollBarEnabled(true);
			firstLayout = false;
		}
	}

	
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Pages are laid out left to right at their measured widths, so page i starts at i *
		// width, the x that scrollToPage scrolls to; GONE pages take no place.
		int childLeft = 0;
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				final int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth,
						child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		// Once a drag is in progress, moves are taken at once without passing through the checks
		// below.
		if (ev.getAction() == MotionEvent.ACTION_MOVE
				&& touchState != TOUCH_STATE_REST) {
			return true;
		}

		trackVelocity(ev);

		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_POINTER_UP:
				updateActivePointer(ev);
				break;

			case MotionEvent.ACTION_DOWN:
				final float x = ev.getX();
				final float y = ev.getY();

				lastTouchX = x;
				lastTouchY = y;
				activePointerId = ev.getPointerId(0);

				longPressPending = true;
				// A touch that lands during an animation starts in the scrolling state, so the
				// group takes over the gesture and children get no tap.
				touchState = scroller.isFinished() ? TOUCH_STATE_REST
						: TOUCH_STATE_SCROLLING;
				break;

			case MotionEvent.ACTION_MOVE:
				// Uses the pointer tracked since the down, which updateActivePointer may have
				// changed when a finger lifted.
				final int activePointerIndex = ev
						.findPointerIndex(activePointerId);
				final float actX = ev.getX(activePointerIndex);
				final float actY = ev.getY(activePointerIndex);
				final int deltaActX = (int) Math.abs(actX - lastTouchX);
				final int deltaActY = (int) Math.abs(actY - lastTouchY);

				boolean xMoved = deltaActX > touchSlop;
				boolean yMoved = deltaActY > touchSlop;

				if (xMoved || yMoved) {
					// Only horizontal movement starts a drag; vertical movement past the slop only
					// cancels the pending long press.
					if (xMoved) {
						touchState = TOUCH_STATE_SCROLLING;
						lastTouchX = actX;
						// The drag starts from the real scroll position so the first eased frame
						// does not jump.
						scrollPosition = getScrollX();
						lastFrameTime = System.nanoTime() / 1000000000.0f;
						enableChildCaches(currentPage - 1, currentPage + 1);
					}

					if (longPressPending) {
						longPressPending = false;
						getChildAt(currentPage).cancelLongPress();
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				// A release without scrolling is handled as a tap; a cancel is not. The page's tag
				// must be a CellContextMenuInfo whose view is the touched AppInfoTextView or null.
				if (touchState != TOUCH_STATE_SCROLLING
						&& (action & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
					// This local shadows the field, so this.currentPage gives the index and the
					// local is the page view.
					final PageView currentPage = (PageView) getChildAt(this.currentPage);
					// While a drag started by onLongClick is in progress, the release does not
					// launch anything.
					if (!dragging) {
						final Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_LAUNCHER);
						final Object tag = ((CellContextMenuInfo) currentPage
								.getTag()).view;
						AppInfoTextView oldview = ((AppInfoTextView) tag);
						if (oldview != null) {
							AppItem item = oldview.getAppItem();
							// The clear item asks for confirmation; the dialog's yes and no
							// buttons get listeners built with this group.
							if (item.itemType == -111) {

								AlertDialog.Builder alertDialog = new AlertDialog.Builder(
										getContext());
								alertDialog
										.setTitle(R.string.str_closeupdataapp);
								alertDialog
										.setMessage(R.string.str_ifcloseupdataapp);
								alertDialog
										.setPositiveButton(
												R.string.alertdialog_btn_yes, 
												new DeleteConfirmListener(this));
								alertDialog
										.setNegativeButton(
												R.string.alertdialog_btn_no, 
												new CancelClickListener(this));
								alertDialog.show();
							} else {
								// The store item (itemType 2) starts an APK download when its
								// package is not launchable, and is otherwise launched like any
								// app.
								if (item.itemType == 2
										&& !isPackageLaunchable(storePackageName)) {
									Launcher launcher = ((AllApps2D) PageViewGroup.this
											.getParent()).getLauncher();
									ApkInstaller installer = new ApkInstaller();
									installer.download(launcher,
											"com.privaria.yunlauncher.ACTION_STORE",
											"tmp.apk");
								} else {
									// The component comes from the app item, so a tap on a normal
									// app starts that exact activity.
									intent.setComponent(item.componentName);
									((AllApps2D) getParent()).getLauncher()
											.startItemIntent(intent, item);
								}
							}
						}
					}
				}

				// Runs for both up and cancel, so every gesture ends in the rest state with its
				// velocity tracker released.
				disableChildCaches();
				touchState = TOUCH_STATE_REST;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				longPressPending = false;
				recycleVelocityTracker();
				break;
		}

		/*
		 * 在onInterceptTouchEvent方法中，如果return false的话是继续传递touch事件 如果return
		 * true的话，就直接把这个touch事件消耗了，不再继续传递
		 */
		return touchState != TOUCH_STATE_REST;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		trackVelocity(e);

		switch (e.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Stopping a running settle lets the finger catch the pages where they are.
				if (!scroller.isFinished()) {
					scroller.abortAnimation();
				}
				lastTouchX = e.getX();
				activePointerId = e.getPointerId(0);

				if (touchState == TOUCH_STATE_SCROLLING) {
					enableChildCaches(currentPage - 1, currentPage + 1);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				if (touchState == TOUCH_STATE_SCROLLING) {
					

					int pointerIndex = e.findPointerIndex(activePointerId);
					float x = e.getX(pointerIndex);
					// A finger moving right gives a negative deltaX, which scrolls toward lower
					// pages.
					final float deltaX = lastTouchX - x;

					

					lastTouchX = x;
					if (deltaX < 0) {
						// Above 0 the drag is clamped at 0: at scrollPosition 30 a deltaX of -50
						// adds max(-30, -50) = -30 and stops at 0.
						if (scrollPosition > 0) {
							scrollPosition += Math.max(-scrollPosition, deltaX);
							lastFrameTime = System.nanoTime() / 1000000000.0f;

							invalidate();
						} else if (scrollPosition > -getWidth()) {
							scrollPosition += deltaX;
							lastFrameTime = System.nanoTime() / 1000000000.0f;

							invalidate();
						}
					} else if (deltaX > 0) {
						// Limits the drag to the right edge of the last page: with 3 pages of 480
						// that edge is 1440, so at 1400 a deltaX of 100 adds only 40.
						final float availableToScroll = getChildAt(
								getChildCount() - 1).getRight()
								- scrollPosition;

						if (availableToScroll > 0) {
							scrollPosition += Math.min(availableToScroll, deltaX);
							lastFrameTime = System.nanoTime() / 1000000000.0f;

							invalidate();
						}

					} else {
						awakenScrollBars();
					}
				}
				break;

			case MotionEvent.ACTION_UP:
				if (touchState == TOUCH_STATE_SCROLLING) {
					final VelocityTracker tracker = velocityTracker;
					// Velocity is in pixels per second, capped at the system's maximum fling
					// velocity.
					tracker.computeCurrentVelocity(1000, maxFlingVelocity);
					final int velocityX = (int) tracker.getXVelocity(activePointerId);
					final int width = getWidth();
					// Nearest page by rounding: width 480 and scrollX 700 give (700 + 240) / 480 =
					// 1; at scrollX -300, integer division truncates -60 / 480 to 0.
					int page = (getScrollX() + (width / 2)) / width;
					getScrollX();

					// A rightward fling over 600 px/s goes to the previous page or further if
					// nearer; from page 0 this is -1, which wraps to the last page.
					if (velocityX > 600 && currentPage >= 0) {
						// Fling hard enough to move left
						scrollToPage(Math.min(page, currentPage - 1), velocityX, true);
					} else if (velocityX < -600 && currentPage < getChildCount()) {
						// Fling hard enough to move right, up to the first hidden page
						final int nextPage = currentPage + 1;
						final int childCount = getChildCount();
						// Counts the visible pages before the first hidden one; with 3 visible
						// pages and currentPage 2, nextPage 3 is allowed and wraps to page 0.
						int firstHidden = 0;
						while (firstHidden < childCount
								&& getChildAt(firstHidden).getVisibility() == View.VISIBLE) {
							firstHidden++;
						}
						scrollToPage(Math.max(page,
								nextPage <= firstHidden ? currentPage + 1 : currentPage),
								velocityX, true);
					} else {
						// A slow release settles on the nearest page.
						scrollToPage(page, 0, true);
					}
				}
				touchState = TOUCH_STATE_REST;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				recycleVelocityTracker();
				break;

			case MotionEvent.ACTION_CANCEL:
				if (touchState == TOUCH_STATE_SCROLLING) {
					final int width = getWidth();
					int page = (getScrollX() + (width / 2)) / width;
					scrollToPage(page, 0, true);
				}
				touchState = TOUCH_STATE_REST;
				activePointerId = MotionEvent.INVALID_POINTER_ID;
				recycleVelocityTracker();
				break;

			case MotionEvent.ACTION_POINTER_UP:
				updateActivePointer(e);
				break;
		}

		// Always consumes the event, so the group keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void scrollTo(int x, int y) {
		// Every scroll, including scroller frames, resets scrollPosition and the frame clock, so
		// easing starts from the real position. The drag's eased frames bypass this and keep
		// their target.
		super.scrollTo(x, y);
		scrollPosition = x;
		lastFrameTime = System.nanoTime() / 1000000000.0f;
	}

	/**
	 * Clicks are not used; a tap is launched from onInterceptTouchEvent on ACTION_UP.
	 */
	@Override
	public void onClick(View v) {
	}

	@Override
	public boolean onLongClick(View v) {
		// Long presses from a trackball or keyboard are not handled.
		if (!v.isInTouchMode()) {
			return false;
		}
		
		// Pages also use this listener; a long press on a page outside an icon returns true
		// without doing anything.
		if (v instanceof AppInfoTextView) {
			// The clear item and the store item cannot be dragged
			if (((AppInfoTextView) v).getAppItem().itemType == -111
					|| ((AppInfoTextView) v).getAppItem().itemType == 2) {
				return false;
			}

			AppItem item = ((AppInfoTextView) v).getAppItem();

			// A drag shows the delete and bookmark zones, hides the bars and registers both zones
			// as drop targets. onDropCompleted undoes each step.
			dragController.startDrag(v, this, item,
					DragController.DRAG_ACTION_COPY);
			dragging = true;
			// FLAG_IGNORE_VIEW_SETTING is needed because the constructor disabled haptic feedback
			// for this view.
			performHapticFeedback(HapticFeedbackConstants.LONG_PRESS,
					HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING);
			((AllApps2D) getParent()).getDropTargetView().setVisibility(View.VISIBLE);
			((AllApps2D) getParent()).getExtraDropTargetView().setVisibility(View.VISIBLE);
			((AllApps2D) getParent()).getTitleBar().setVisibility(View.GONE);
			((AllApps2D) getParent()).getBottomBar().setVisibility(View.GONE);

			dragController
					.addDropTarget((DropTarget) ((AllApps2D) getParent()).getDropTargetView());// 添加为拖放的目标
			dragController
					.addDropTarget((DropTarget) ((AllApps2D) getParent()).getExtraDropTargetView());// 添加为拖放的目标
		}
		return true;
	}

	/**
	 * Caches the inclusive range of pages between from and to, in either order, clamped to
	 * existing pages; a to of -1 means the last page.
	 */
	private void enableChildCaches(int from, int to) {
		if (to == -1) {
			to = getChildCount() - 1;
		}

		if (from > to) {
			int temp = to;
			to = from;
			from = temp;
		}

		final int count = getChildCount();

		final int start = Math.max(from, 0);
		final int end = Math.min(to, count - 1);

		for (int i = start; i <= end; i++) {
			final PageView layout = (PageView) getChildAt(i);
			layout.setChildrenDrawnWithCacheEnabled(true);
			layout.setChildrenDrawingCacheEnabled(true);
		}
	}

	/**
	 * Turns off only drawing with the cache; the per-child drawing cache flag set in
	 * enableChildCaches stays on.
	 */
	private void disableChildCaches() {
		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final PageView layout = (PageView) getChildAt(i);
			layout.setChildrenDrawnWithCacheEnabled(false);
		}
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Used by setApps to order the frequency list by each item's launchCount.
	 */
	private final Comparator frequencyComparator = new DescendingLaunchCountComparator(this);

	/**
	 * Looks the field up reflectively so the code also runs where PackageInfo has no
	 * firstInstallTime; there the lookup fails and null is returned.
	 */
	private static Field getFirstInstallTimeField() {
		Field field = null;
		try {
			field = PackageInfo.class.getField("firstInstallTime");
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
		}
		return field;
	}

	/**
	 * Returns only non-system apps sorted with DescendingInstallTimeComparator, or null when the
	 * field is missing or cannot be read, which makes setApps fall back to sortByFileTime.
	 */
	private ArrayList<AppItem> sortByInstallTime(
			ArrayList<AppItem> apps) {
		ArrayList<AppItem> sorted = new ArrayList<AppItem>();
		Field globalFieldInstallTime = getFirstInstallTimeField();

		if (null == globalFieldInstallTime) {
			return null;
		}

		globalFieldInstallTime.setAccessible(true);
		PackageManager pm = getContext().getApplicationContext()
				.getPackageManager();
		for (int i = 0; i < apps.size(); ++i) {
			try {
				if (apps.get(i).systemApp)
					continue;

				PackageInfo packageInfo = pm.getPackageInfo(apps.get(i).componentName
						.getPackageName(), PackageManager.GET_ACTIVITIES
						| PackageManager.GET_SERVICES
						| PackageManager.GET_PERMISSIONS);
				Object object = globalFieldInstallTime.get(packageInfo);
				object.toString();
				// Field.get boxes the primitive long, so the cast to Long holds.
				apps.get(i).installTime = (Long) object;
				sorted.add(apps.get(i));
			} catch (NameNotFoundException e) {
				// A missing package is left out; the other apps are still sorted and returned.
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				return null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				return null;
			}
		}

		Collections.sort(sorted, new DescendingInstallTimeComparator(this));

		return sorted;
	}

	/**
	 * Uses the modification time of the app's public APK file as its install time; system apps and
	 * packages that cannot be found are left out.
	 */
	private ArrayList<AppItem> sortByFileTime(
			ArrayList<AppItem> apps) {
		ArrayList<AppItem> sorted = new ArrayList<AppItem>();
		PackageManager pm = getContext().getApplicationContext()
				.getPackageManager();
		int i = 0;
		for (i = 0; i < apps.size(); ++i) {
			try {
				if (apps.get(i).systemApp)
					continue;
				ApplicationInfo app = pm.getApplicationInfo(apps.get(i).componentName
						.getPackageName(), PackageManager.GET_ACTIVITIES
						| PackageManager.GET_SERVICES
						| PackageManager.GET_PERMISSIONS);
				String strPath = app.publicSourceDir;

				Integer fileLength = Integer.valueOf((int) new File(strPath)
						.length());
				// File.lastModified gives 0 when the file cannot be read, so such apps sort as the
				// oldest.
				Long date = Long.valueOf(new File(strPath).lastModified());

				apps.get(i).installTime = date;
				sorted.add(apps.get(i));
			} catch (NameNotFoundException e) {
				e.printStackTrace();
				// A missing package is left out.
			}
		}

		Collections.sort(sorted, new DescendingTimeComparator(this));

		return sorted;
	}

	/**
	 * If the store app is installed it is moved to the front of the given list itself, which is
	 * returned; otherwise a copy is returned with a built-in store item first.
	 */
	private ArrayList<AppItem> prependStoreApp(
			ArrayList<AppItem> apps) {
		ArrayList<AppItem> l = new ArrayList<AppItem>();
		String storeName = getContext().getResources().getString(
				R.string.name_17veestore);

		for (int i = 0; i < apps.size(); ++i)
			l.add(apps.get(i));

		int index = -1;

		for (int i = 0; i < l.size(); ++i) {
			if (l.get(i).componentName.getPackageName().equals(storePackageName)) {
				index = i;
				break;
			}
		}

		if (index != -1) {
			// With the store at index 5, adding it at 0 shifts the old entry to 6, which is then
			// removed, so it appears only once.
			apps.add(0, apps.get(index));
			apps.remove(index + 1);

			l.clear();
			return apps;
		}

		Drawable veeStore = getContext().getResources().getDrawable(
				R.drawable.icon_17veestore);
		
		Bitmap bitMap = ((BitmapDrawable) veeStore).getBitmap();
		// itemType 2 marks the store item: a tap downloads the store when it is not launchable,
		// and a long press does not drag it.
		AppItem storeitem = new AppItem(2,
				bitMap, storeName);
		storeitem.iconBitmap = bitMap;
		storeitem.componentName = null;// 不是正式the applications
		l.add(0, storeitem);

		return l;
	}

	/**
	 * Package-visible handler built with this group when the view is constructed.
	 */
	Handler handler = new PageUpdateHandler(
			this);
}
