/*
 * Turns a small tag markup into plain text plus a list of tag ranges over that text. parseTags
 * removes one opening tag per loop, together with its matching closing tag or its self-closing
 * form, and records where the tag's content lands in the shrinking text. TagFactory turns each tag
 * name into a Tag subclass. getSumOfImageWidths parses only to total the widths of image tags,
 * while stripHtmlTags cuts out angle-bracket spans without tracking any positions.
 */
package com.rennonex.app.widgets;

import com.rennonex.app.core.math.DSize;
import com.rennonex.app.types.Pair;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdvancedTextViewHelper
{
	private static class TagFactory
	{
		/**
		 * Maps a tag name to its Tag subclass, and only link and image keep the attribute value; a
		 * null or unknown name yields null, so that tag's markup is still removed but no range is
		 * recorded.
		 */
		static Tag createTag(String name, int start, int end, String attributeValue)
		{
			if (name == null) { return null; }
			
			if (name.equals(Link.NAME)) { return new Link(start, end, attributeValue); }
			if (name.equals(LinkColor.NAME)) { return new LinkColor(start, end); }
			if (name.equals(Bold.NAME)) { return new Bold(start, end); }
			if (name.equals(Highlight.NAME)) { return new Highlight(start, end); }
			if (name.equals(Image.NAME)) { return new Image(start, end, attributeValue); }
			
			return null;
		}
		
		static /* return filler text for self closing tags */
		String getFillerForInstantClosedTag(String name)
		{
			if (name == null) { return ""; }
			// A self-closing image tag leaves one space behind so the image span has a character
			// to cover, and every other self-closing tag leaves nothing.
			if (name.equals(Image.NAME)) { return " "; }
			
			return "";
		}
	}
	
	
	public static
	abstract class Tag
	{
		/**
		 * Both offsets index the tag-free text; end stays mutable because parseTags shrinks it
		 * when markup nested inside this tag is removed later.
		 */
		protected final int start;
		protected int end;
		
		public Tag(int start, int end)
		{
			this.start = start;
			this.end = end;
		}
		
		public abstract String getName();
		
		public Tag parse(int end, String attributeValue) { return this; }
	}
	
	public static class Link extends Tag
	{
		public final String target;
		
		public Link(int start, int end, String attributeValue)
		{
			super(start, end);
			target = attributeValue;
		}
		
		public static String NAME = "link";
		
		@Override
		public String getName() { return NAME; }
	}
	
	public static class LinkColor extends Tag
	{
		public LinkColor(int start, int end)
		{
			super(start, end);
		}
		
		public static String NAME = "linkColor";
		
		@Override
		public String getName() { return NAME; }
	}
	
	public static class Bold extends Tag
	{
		public Bold(int start, int end)
		{
			super(start, end);
		}
		
		public static String NAME = "b";
		
		@Override
		public String getName() { return NAME; }
	}
	
	public static class Highlight extends Tag
	{
		public Highlight(int start, int end)
		{
			super(start, end);
		}
		
		public static String NAME = "highlight";
		
		@Override
		public String getName() { return NAME; }
	}
	
	public static class Image extends Tag
	{
		public final String imageName;
		
		public Image(int start, int end, String imageName)
		{
			super(start, end);
			this.imageName = imageName;
		}
		
		public static String NAME = "image";
		
		@Override
		public String getName() { return NAME; }
	}
	
	
	public static
	Pair<String, List<Tag>> parseTags(String source)
	{
		/* Hacks & Restrictions:
		 *  - does not support use of upper and lower case tags at the same time (e.g. <B>X</b>)
		 *  - instantly closed tags need a slash at the end (e.g. <image/>, <image=name/>)
		 */
		
		Pattern tagContentExtraction = Pattern.compile("<([a-zA-Z]+)\\s*((>|\\/>)|=(.+?)\\s*(>|\\/>))");
		
		List<Tag> tags = new ArrayList<>();
		if (source == null) { return new Pair<>("", tags); }
		
		Matcher matcher = null;
		// The matcher is rebuilt on the updated text on each pass and finds the first remaining
		// opening tag; closing tags never match because a slash follows the bracket.
		while ((matcher = tagContentExtraction.matcher(source)).find()) {
			int tagStart = matcher.start();
			int tagEnd = matcher.end();
			String name = matcher.group(1);
			// Group 3 is set only for a bare tag; otherwise group 4 holds the value after '=' and
			// group 5 the closing bracket, and the value is kept whether or not the tag
			// self-closes, which lets <link=x> carry its target.
			String instantCloseAttribute = (matcher.group(3) == null) ? matcher.group(4) : null;
			String closingPart = (matcher.group(3) == null) ? matcher.group(5) : matcher.group(3);
			boolean isInstantClose = closingPart != null && closingPart.startsWith("/");
			
			int contentEnd;
			int removedLength;
			if (isInstantClose) {
				String internalTagSubstitutionSign = TagFactory.getFillerForInstantClosedTag(name);
				// For <image=x/> at offset 2, the tag becomes a single space, so the recorded
				// range is [2,3).
				contentEnd = tagEnd + internalTagSubstitutionSign.length();
				source = source.substring(0, tagStart) + internalTagSubstitutionSign + source.substring(tagEnd);
				removedLength = (tagEnd - tagStart) - internalTagSubstitutionSign.length();
				
			} else {
				// The name holds only letters, so it can be spliced into the pattern as is, and
				// the search begins after the opening tag.
				String regexSrc = "(<\\/"+name+"\\s*>)";
				Matcher closeMatcher = Pattern.compile(regexSrc).matcher(source);
				if (closeMatcher.find(tagEnd)) {
					int tCloseStart = closeMatcher.start();
					int tCloseEnd = closeMatcher.end();
					
					contentEnd = tCloseStart;
					source = source.substring(0, tagStart) + source.substring(tagEnd, tCloseStart) + source.substring(tCloseEnd);
					removedLength = (tagEnd - tagStart) + (tCloseEnd - tCloseStart);
					
				} else {
					// stop on inconsistent formatting
					break;
				}
			}
			
			// Maps the content end into the new text: for a<b>xy</b>c the closing tag starts at 6,
			// and subtracting the 3-character opening tag gives 3, so the tag covers [1,3) of
			// axyc.
			int plainEnd = contentEnd - (tagEnd - tagStart);
			Tag tag = TagFactory.createTag(name, tagStart, plainEnd, (instantCloseAttribute != null) ? instantCloseAttribute : null);
			// Earlier tags that enclose this one were measured before this markup was removed, so
			// their ends shrink by every removed character; for <link=x><b>A</b></link> the link
			// end drops from 8 to 1.
			for (Tag other : tags) {
				if (other.start <= tagStart && other.end >= plainEnd && other.end > tagStart) {
					other.end = other.end - removedLength;
				}
			}
			if (tag != null) {
				tags.add(tag);
			}
		}
		
		return new Pair<>(source, tags);
	}
	
	public static
	double getSumOfImageWidths(String text, IWidgetFactory widgetFactory, double height)
	{
		Pair<String, List<Tag>> tags =  AdvancedTextViewHelper.parseTags(text);
		
		double sum = 0;
		for (Tag tag : tags.second) {
			if (tag instanceof Image) {
				DSize size = widgetFactory.getImageSize(((Image) tag).imageName);
				if (size != null) {
					// Scales each image to the given height while keeping its aspect ratio, so a
					// 40 by 20 image at height 30 adds 60; an image with no known size adds
					// nothing.
					sum += (size.width / size.height) * height;
				}
			}
		}
		return sum;
	}
	
	
	public static
	String stripHtmlTags(String htmlContent)
	{
		String ret = htmlContent;
		
		// Repeatedly cuts from the first '<' through the next '>', so a<b>c</b> becomes ac; a '<'
		// with no later '>' ends the loop and stays in the text.
		while (true) {
			int tagStart = ret.indexOf("<");
			if (tagStart == -1) { break; }
			
			int tagEnd = ret.indexOf(">", tagStart);
			if (tagEnd == -1) { break; }
			
			String closeTag;
			String source2 = ret.substring(0, tagStart);
			closeTag = ret.substring(tagEnd + 1);
			
			ret = (source2 + closeTag);
		}
		
		return ret;
	}
}
