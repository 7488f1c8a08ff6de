/*
 * Builds AnimationElement entries, each pairing a view tag with a delay, an animation type and a
 * trigger (init or visibility), and hands them to an IElementAnimationHolder. Entries come either
 * from the button and label tags of a ViewDataBinding, filtered by a type mask, or from an
 * explicit tag array. Consecutive entries are staggered by 4 delay units, and the shorter
 * overloads default to BOUNCE_SCALE_ZERO_TO_ONE. A null holder makes every call a no-op.
 */
package com.ixledor.gta.app.animations;

import com.rennonex.app.mvc.views.ViewDataBinding;

public class ElementAnimations
{
	/**
	 * Bit flags combined with OR into the elementTypes mask; a mask of 0 selects both kinds.
	 */
	public static final int ELEMENT_TYPE_BUTTON = 1;
	public static final int ELEMENT_TYPE_LABEL = 2;
	
	private static void animateAllElementsOfTypes(IElementAnimationHolder animationHolder, ViewDataBinding viewDataBinding, int elementTypes, int startDelay, AnimationType animationType, AnimationTriggerType triggerType)
	{
		if(animationHolder != null)
		{
			// Tags are walked in the binding's tag order and only matching tags advance the delay,
			// e.g. startDelay 10 with mask ELEMENT_TYPE_LABEL over tags b, l1, l2, where only l1
			// and l2 have label info, yields delays 10 and 14.
			int delay = startDelay;
			for(int tag : viewDataBinding.getTagOrder())
			{
				// A tag with both button and label info still gets a single entry.
				if(((elementTypes == 0 || (elementTypes & ELEMENT_TYPE_BUTTON) > 0) && viewDataBinding.hasButtonInfo(tag))
						|| ((elementTypes == 0 || (elementTypes & ELEMENT_TYPE_LABEL) > 0) && viewDataBinding.hasLabelInfo(tag)))
				{
					addEntry(animationHolder, animationType, triggerType, delay, tag);
					delay += 4;
				}
			}
		}
	}
	
	private static void addEntry(IElementAnimationHolder animationHolder, AnimationType animationType, AnimationTriggerType triggerType, int delay, int tag)
	{
		addEntry(animationHolder, new AnimationElement(tag, delay, animationType, triggerType));
	}
	private static void addEntry(IElementAnimationHolder animationHolder, AnimationElement elem)
	{
		animationHolder.addAnimElement(elem);
	}
	
	
	
	public static void animateAllElementsOfTypesOnInit(IElementAnimationHolder animationHolder, ViewDataBinding viewDataBinding, int elementTypes, int startDelay, AnimationType animationType)
	{
		animateAllElementsOfTypes(animationHolder, viewDataBinding, elementTypes, startDelay, animationType, AnimationTriggerType.INIT);
	}
	public static void animateAllElementsOfTypesOnInit(IElementAnimationHolder animationHolder, ViewDataBinding viewDataBinding, int elementTypes, int startDelay)
	{
		animateAllElementsOfTypesOnInit(animationHolder, viewDataBinding, elementTypes, startDelay, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE);
	}
	public static void animateAllElementsOfTypesOnVisibility(IElementAnimationHolder animationHolder, ViewDataBinding viewDataBinding, int elementTypes, int startDelay, AnimationType animationType)
	{
		animateAllElementsOfTypes(animationHolder, viewDataBinding, elementTypes, startDelay, animationType, AnimationTriggerType.VISIBLE);
	}
	public static void animateAllElementsOfTypesOnVisibility(IElementAnimationHolder animationHolder, ViewDataBinding viewDataBinding, int elementTypes, int startDelay)
	{
		animateAllElementsOfTypesOnVisibility(animationHolder, viewDataBinding, elementTypes, startDelay, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE);
	}
	
	
	
	
	private static void animateElementsByTag(IElementAnimationHolder animationHolder, int[] elementTags, int startDelay, AnimationType animationType, AnimationTriggerType triggerType)
	{
		if(animationHolder != null)
		{
			int delay = startDelay;
			// Every tag is added in array order without filtering, so a repeated tag gets two
			// entries with different delays.
			for(int tag : elementTags)
			{
				addEntry(animationHolder, animationType, triggerType, delay, tag);
				delay += 4;
			}
		}
	}
	
	public static void animateElementsByTagOnInit(IElementAnimationHolder animationHolder, int[] elementTags, int startDelay, AnimationType animationType)
	{
		animateElementsByTag(animationHolder, elementTags, startDelay, animationType, AnimationTriggerType.INIT);
	}
	public static void animateElementsByTagOnInit(IElementAnimationHolder animationHolder, int[] elementTags, int startDelay)
	{
		animateElementsByTagOnInit(animationHolder, elementTags, startDelay, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE);
	}
	
	public static void animateElementsByTagOnVisibility(IElementAnimationHolder animationHolder, int[] elementTags, int startDelay, AnimationType animationType)
	{
		animateElementsByTag(animationHolder, elementTags, startDelay, animationType, AnimationTriggerType.VISIBLE);
	}
	public static void animateElementsByTagOnVisibility(IElementAnimationHolder animationHolder, int[] elementTags, int startDelay)
	{
		animateElementsByTagOnVisibility(animationHolder, elementTags, startDelay, AnimationType.BOUNCE_SCALE_ZERO_TO_ONE);
	}
	
	
	/**
	 * Elements are passed through as built, keeping their own delays and triggers.
	 */
	public static void animateElements(IElementAnimationHolder animationHolder, AnimationElement[] animElements)
	{
		if(animationHolder != null)
		{
			for(AnimationElement elem : animElements)
				addEntry(animationHolder, elem);
		}
	}	
}
