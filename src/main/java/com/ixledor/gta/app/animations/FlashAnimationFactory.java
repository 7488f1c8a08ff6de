/*
 * Loads animation definitions from JSON resources and wraps them in animations ready to play. Each
 * creator reads a named file, deserializes it into a Hashtable and returns null when the resource
 * reader returns null, so callers must check the result. The specific creators configure
 * DefaultInLoopOutFlashAnimation section ranges, while createKeyframeAnimation returns a plain
 * KeyframeAnimation for any file.
 */
package com.ixledor.gta.app.animations;

import com.rennonex.app.animation.KeyframeAnimation;
import com.rennonex.app.core.util.JSON;
import com.rennonex.app.resources.IResources;

import java.util.Hashtable;

public class FlashAnimationFactory 
{
	private static Hashtable getAnimJson(IResources gtaResources, String animDefinitionFilename)
	{
		String json = gtaResources.readToString(animDefinitionFilename);
		
		// Null from the resource reader short-circuits to null; otherwise the JSON root is cast to
		// Hashtable.
		return (json != null ? (Hashtable)JSON.deserializeObject(json) : null);
	}
	
	
	public static KeyframeAnimation createKeyframeAnimation(IResources gtaResources, String animDefinitionFilename, boolean playOnTap)
	{
		Hashtable jsonAnimDef = getAnimJson(gtaResources, animDefinitionFilename);
		
		if(jsonAnimDef != null)
			return new KeyframeAnimation(jsonAnimDef, getAnimNameFromFilename(animDefinitionFilename), playOnTap);
		else
			return null;
	}
	
	
	/**
	 * Strips everything from the first ".json" on: "booster_xp_bar_anim.json" gives
	 * "booster_xp_bar_anim", and a name without ".json" gives null.
	 */
	private static String getAnimNameFromFilename(String animDefinitionFilename)
	{
		int possibleSuffixPosition = animDefinitionFilename.indexOf(".json");
		if(possibleSuffixPosition >= 0)
			return animDefinitionFilename.substring(0, possibleSuffixPosition);
		else
			return null;
	}
	
	public static DefaultInLoopOutFlashAnimation createLevelUpAnimation(IResources gtaResources)
	{
		Hashtable jsonAnimDef = getAnimJson(gtaResources, "level_up_animation.json");
		
		if(jsonAnimDef != null)
		{
			// No animation name is passed here; the loop range starts at the same value (41) where
			// the in range ends, and the out range starts at 170 where the loop ends.
			return new DefaultInLoopOutFlashAnimation(jsonAnimDef, null, false) 
					.setInRange  ( 0,  41)
					.setLoopRange(41, 170)
					.setOutRange (170, 232);
		}
		else
			return null;
	}
	
	public static DefaultInLoopOutFlashAnimation createWelcomeBonusAnimation(IResources gtaResources)
	{
		Hashtable jsonAnimDef = getAnimJson(gtaResources, "welcome_bonus_animation.json");
		
		if(jsonAnimDef != null)
		{
			// No out range is set, so _outStart and _outEnd keep their default of 0.
			return new DefaultInLoopOutFlashAnimation(jsonAnimDef, null, false) 
					.setInRange ( 0,  18)
					.setLoopRange(19, 130);
		}
		else
			return null;
	}


    public static DefaultInLoopOutFlashAnimation createLegacyGenericBonusAnimation(IResources gtaResources)
    {
        // Reads the same file as createWelcomeBonusAnimation and differs only in ending the loop
        // at 105 instead of 130.
        Hashtable jsonAnimDef = getAnimJson(gtaResources, "welcome_bonus_animation.json");

        if(jsonAnimDef != null)
        {
            return new DefaultInLoopOutFlashAnimation(jsonAnimDef, null, false)
                    .setInRange ( 0,  18)
                    .setLoopRange(19, 105);
        }
        else
            return null;
    }

	public static DefaultInLoopOutFlashAnimation createGenericBonusAnimation(IResources gtaResources)
	{
		Hashtable jsonAnimDef = getAnimJson(gtaResources, "generic_bonus_anim.json");
		
		if(jsonAnimDef != null)
		{
			return new DefaultInLoopOutFlashAnimation(jsonAnimDef, null, false) 
					.setInRange  (0,  40)
					.setLoopRange(41, 110)
					.setOutRange (110, 144);
		}
		else
			return null;
	}
	
	public static DefaultInLoopOutFlashAnimation createGenericBonusNoBannerAnimation(IResources gtaResources)
	{
		Hashtable jsonAnimDef = getAnimJson(gtaResources, "generic_bonus_no_banner_anim.json");
		
		if(jsonAnimDef != null)
		{
			// Same in and loop ranges as createGenericBonusAnimation but over a different file and
			// with no out range.
			return new DefaultInLoopOutFlashAnimation(jsonAnimDef, null, false) 
					.setInRange  (0,  40)
					.setLoopRange(41, 110);
		}
		else
			return null;
	}


    public static DefaultInLoopOutFlashAnimation createBoosterXpAnimation(IResources gtaResources)
    {
        String boosterXpFilename = "booster_xp_bar_anim.json";
        Hashtable jsonAnimDef = getAnimJson(gtaResources, boosterXpFilename);

        if(jsonAnimDef != null)
        {
            // Unlike the level-up and bonus creators, this passes the name derived from the
            // filename, "booster_xp_bar_anim".
            return new DefaultInLoopOutFlashAnimation(jsonAnimDef, getAnimNameFromFilename(boosterXpFilename), false)
                    .setInRange  (0,  29)
                    .setLoopRange(30, 89)
                    .setOutRange (90, 114);
        }
        else
            return null;
    }

    public static DefaultInLoopOutFlashAnimation createDummyAnimation(IResources gtaResources)
    {
        String dummyFilename = "dummy_anim.json";
        Hashtable jsonAnimDef = getAnimJson(gtaResources, dummyFilename);

        if(jsonAnimDef != null)
        {
            // Three equal, adjacent ranges of ten positions each: 0-9, 10-19 and 20-29.
            return new DefaultInLoopOutFlashAnimation(jsonAnimDef, getAnimNameFromFilename(dummyFilename), false)
                    .setInRange  (0,  9)
                    .setLoopRange(10, 19)
                    .setOutRange (20, 29);
        }
        else
            return null;
    }

}
