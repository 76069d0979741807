/*
 * Parses an on-click action string into an enum value.
 */
package com.ixvoto.nestforms.infrastructure.server.retrofit.responses.forms

enum class OnClickAction {
	Camera,
	Gallery,
	Popup;

	companion object {
		operator fun invoke(onClickAction: String?): OnClickAction {
			// Matching is case-sensitive; null, "Popup" or any unknown string falls back to
			// Camera.
			return when (onClickAction) {
				"popup" -> Popup
				"gallery" -> Gallery
				"camera" -> Camera
				else -> Camera
			}
		}
	}
}
