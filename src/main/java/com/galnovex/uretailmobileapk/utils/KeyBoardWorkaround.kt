/*
 * On every layout pass, sets the first content child's height to the height of the visible display
 * frame, kept in usableHeightPrevious.
 */
package com.galnovex.uretailmobileapk.utils

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * 解决软键盘遮挡input：全屏时内容视图的高度跟随可见区域的高度
 */
class KeyBoardWorkaround {

    private var usableHeightPrevious = 0

    fun solve(activity: Activity) {
        val content: FrameLayout = activity.findViewById(android.R.id.content)
        val child: View = content.getChildAt(0)
        child.viewTreeObserver.addOnGlobalLayoutListener {
            val rect = Rect()
            child.getWindowVisibleDisplayFrame(rect)
            val usableHeight = rect.bottom - rect.top
            // Only a changed height is applied, because requestLayout starts another layout pass,
            // which runs this listener again.
            if (usableHeight != usableHeightPrevious) {
                child.layoutParams.height = usableHeight
                child.requestLayout()
                usableHeightPrevious = usableHeight
            }
        }
    }
}
