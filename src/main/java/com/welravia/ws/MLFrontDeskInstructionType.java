/*
 * Describes one kind of front-desk instruction: its names and display colors, a confirmation
 * message, expiration rules, a resident authority code, waiver text, title and type, and comments.
 * Expiration is set by a default interval and unit, a maximum interval and unit, an option code,
 * and a flag for having no default date. All setters store values as given. Nothing here relates
 * the default to the maximum or checks the int codes against any range.
 */
package com.welravia.ws;

import java.util.UUID;

public class MLFrontDeskInstructionType extends MLBaseWSObject {
	private static final long serialVersionUID = -3154768606012540621L;

		private String AbbreviatedName;
		
		/**
		 * Colors are kept as strings and never parsed here, so their format is whatever the sender
		 * supplied.
		 */
		private String BackgroundColor;
		
		private String ConfirmationMessageText;
		
		/**
		 * Each interval is a bare count that has meaning only together with its unit-of-measure
		 * field. The default pair and the maximum pair are set independently, so a default larger
		 * than the maximum is stored without complaint.
		 */
		private int DefaultExpirationInterval;
		
		private int DefaultExpirationUnitOfMeasure;
		
		/**
		 * ExpirationOption, ResidentAuthority and WaiverType are int codes with no constants
		 * defined here, and each is 0 until set.
		 */
		private int ExpirationOption;
		
		private String ForeColor;
		
		private UUID Id;

		/**
		 * Its accessors drop the Is prefix, so bean introspection names the property
		 * defaultExpirationDateNothing. It starts false.
		 */
		private boolean IsDefaultExpirationDateNothing;

		private int MaximumExpirationInterval;

		/**
		 * This field is named Max rather than Maximum, unlike the interval field, so its accessors
		 * are getMaxExpirationUnitOfMeasure and setMaxExpirationUnitOfMeasure.
		 */
		private int MaxExpirationUnitOfMeasure;

		private String Name;
		
		private int ResidentAuthority;

		/**
		 * WaiverText and WaiverTitle are independent strings, so either may be null while the
		 * other is set.
		 */
		private String WaiverText;

		private String WaiverTitle;
		
		private int WaiverType;
		
		private String Comments;
		

		public String getAbbreviatedName() {
			return AbbreviatedName;
		}

		public void setAbbreviatedName(String abbreviatedName) {
			AbbreviatedName = abbreviatedName;
		}

		public String getBackgroundColor() {
			return BackgroundColor;
		}

		public void setBackgroundColor(String backgroundColor) {
			BackgroundColor = backgroundColor;
		}

		public String getConfirmationMessageText() {
			return ConfirmationMessageText;
		}

		public void setConfirmationMessageText(String confirmationMessageText) {
			ConfirmationMessageText = confirmationMessageText;
		}

		public int getDefaultExpirationInterval() {
			return DefaultExpirationInterval;
		}

		public void setDefaultExpirationInterval(int defaultExpirationInterval) {
			DefaultExpirationInterval = defaultExpirationInterval;
		}

		public int getDefaultExpirationUnitOfMeasure() {
			return DefaultExpirationUnitOfMeasure;
		}

		public void setDefaultExpirationUnitOfMeasure(
				int defaultExpirationUnitOfMeasure) {
			DefaultExpirationUnitOfMeasure = defaultExpirationUnitOfMeasure;
		}

		public int getExpirationOption() {
			return ExpirationOption;
		}

		public void setExpirationOption(int expirationOption) {
			ExpirationOption = expirationOption;
		}

		public String getForeColor() {
			return ForeColor;
		}

		public void setForeColor(String foreColor) {
			ForeColor = foreColor;
		}

		public UUID getId() {
			return Id;
		}

		public void setId(UUID id) {
			Id = id;
		}

		public boolean isDefaultExpirationDateNothing() {
			return IsDefaultExpirationDateNothing;
		}

		public void setDefaultExpirationDateNothing(
				boolean isDefaultExpirationDateNothing) {
			IsDefaultExpirationDateNothing = isDefaultExpirationDateNothing;
		}

		public int getMaximumExpirationInterval() {
			return MaximumExpirationInterval;
		}

		public void setMaximumExpirationInterval(int maximumExpirationInterval) {
			MaximumExpirationInterval = maximumExpirationInterval;
		}

		public int getMaxExpirationUnitOfMeasure() {
			return MaxExpirationUnitOfMeasure;
		}

		public void setMaxExpirationUnitOfMeasure(int maxExpirationUnitOfMeasure) {
			MaxExpirationUnitOfMeasure = maxExpirationUnitOfMeasure;
		}

		public String getName() {
			return Name;
		}

		public void setName(String name) {
			Name = name;
		}

		public int getResidentAuthority() {
			return ResidentAuthority;
		}

		public void setResidentAuthority(int residentAuthority) {
			ResidentAuthority = residentAuthority;
		}

		public String getWaiverText() {
			return WaiverText;
		}

		public void setWaiverText(String waiverText) {
			WaiverText = waiverText;
		}

		public String getWaiverTitle() {
			return WaiverTitle;
		}

		public void setWaiverTitle(String waiverTitle) {
			WaiverTitle = waiverTitle;
		}

		public int getWaiverType() {
			return WaiverType;
		}

		public void setWaiverType(int waiverType) {
			WaiverType = waiverType;
		}

		public String getComments() {
			return Comments;
		}

		public void setComments(String comments) {
			Comments = comments;
		}		
}
