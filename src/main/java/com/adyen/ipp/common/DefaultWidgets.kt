package com.adyen.ipp.common

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.adyen.ipp.api.internal.ui.components.widget.CircleBackgroundText
import com.adyen.ipp.api.internal.ui.components.widget.ResultSpinnerAndIconWidget
import com.adyen.ipp.api.internal.ui.components.widget.ResultWidget

/*
 * The widgets with their default colours, for the lowered Java previews: the widgets' own JVM
 * names carry '-' (Color and Dp parameters), which Java cannot write.
 */

@Composable
fun DefaultCircleBackgroundText(text: String, sizeDp: Int) = CircleBackgroundText(text, Modifier.size(sizeDp.dp))

@Composable
fun DefaultResultWidget(success: Boolean, title: String, subtitle: String?, buttonText: String?) =
    ResultWidget(success, title, subtitle = subtitle, buttonText = buttonText)

@Composable
fun DefaultResultSpinnerAndIconWidget(success: Boolean) = ResultSpinnerAndIconWidget(success)
