/*
 * Gson model of an ad server's answer, cut down to one native ad. Gson fills each private field
 * from the JSON key with the same name, so the nested beans mirror the JSON's nesting, and
 * renaming a field stops it from reading its key. There are no setters: values arrive only through
 * deserialization and are read through the getters.
 */
package ssp.api.ad.entity;

import java.util.List;

/**
 * An ad server's answer, read with Gson; only the native ad's parts are held.
 */
public class AdAcquireResult {

	public static class ListBean {

		/**
		 * A native ad: its title, list images, icon, block colour, link and author.
		 */
		public static class NativeBean {
			/**
			 * The field names are the JSON keys (titleBean, listImagesBean, iconBean, blockBean,
			 * linkBean and author). A key missing from the JSON leaves its field null, so callers
			 * must check for null before reading nested values.
			 */
			private TitleBean titleBean;
			private ListImagesBean listImagesBean;
			private IconBean iconBean;
			private BlockBean blockBean;
			private LinkBean linkBean;
			private AuthorBean author;

			public TitleBean getTitleBean() {
				return titleBean;
			}

			public ListImagesBean getListImagesBean() {
				return listImagesBean;
			}

			public IconBean getIconBean() {
				return iconBean;
			}

			public BlockBean getBlockBean() {
				return blockBean;
			}

			public LinkBean getLinkBean() {
				return linkBean;
			}

			public AuthorBean getAuthor() {
				return author;
			}

			public static class TitleBean {
				private String text;
				/** One of "S", "M", "L". */
				private String textSize;
				/** Such as "#333333". */
				private String textColor;

				public String getText() {
					return text;
				}

				public String getTextSize() {
					return textSize;
				}

				public String getTextColor() {
					return textColor;
				}
			}

			public static class ListImagesBean {
				/**
				 * These are ints, so a width or height missing from the JSON reads as 0.
				 */
				private int width;
				private int height;
				/**
				 * Several image URLs, kept in the order of the JSON array.
				 */
				private List<String> url;

				public int getWidth() {
					return width;
				}

				public int getHeight() {
					return height;
				}

				public List<String> getUrl() {
					return url;
				}
			}

			public static class IconBean {
				private int width;
				private int height;
				/**
				 * Unlike ListImagesBean.url, this is a single URL string rather than a list.
				 */
				private String url;

				public int getWidth() {
					return width;
				}

				public int getHeight() {
					return height;
				}

				public String getUrl() {
					return url;
				}
			}

			public static class BlockBean {
				private String backgroundColor;

				public String getBackgroundColor() {
					return backgroundColor;
				}
			}

			public static class LinkBean {
				private String link;

				public String getLink() {
					return link;
				}
			}

			public static class AuthorBean {
				private String text;

				public String getText() {
					return text;
				}
			}
		}
	}
}
