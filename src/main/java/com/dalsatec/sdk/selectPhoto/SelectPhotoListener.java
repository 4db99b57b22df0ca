/*
 * Receives the file path of the chosen photo once selection ends; callers treat null as nothing
 * chosen.
 */
package com.dalsatec.sdk.selectPhoto;

public interface SelectPhotoListener
{
	public void selectOver(String path);
}
