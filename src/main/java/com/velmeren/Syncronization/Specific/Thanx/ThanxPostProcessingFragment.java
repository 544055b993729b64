/*
 * Thanx type for the post-processing status fragment that adds nothing to
 * PunchhPostProcessingFragment; ThanxCompleteOrderProcessing relies on its inherited status-text,
 * skip and invalidate methods.
 */
package com.velmeren.Syncronization.Specific.Thanx;

import com.velmeren.Syncronization.Specific.Punchh.PunchhPostProcessingFragment;

public class ThanxPostProcessingFragment extends PunchhPostProcessingFragment {

}
