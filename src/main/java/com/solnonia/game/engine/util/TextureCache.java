/*
 * Caches textures by file path, so each internal file is loaded once and every later request for
 * that path gets the same Texture object; unloadAll disposes all cached textures and empties the
 * cache.
 */
package com.solnonia.game.engine.util;

import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectMap;

public class TextureCache {
	private static ObjectMap<String,Texture> sDictionary=new ObjectMap<String, Texture>();
	
	public static Texture loadTexture(String aFilePath)
	{
		Texture result=null;
		
		if(sDictionary.containsKey(aFilePath))
		{
			result=sDictionary.get(aFilePath);
		}
		else
		{
			FileHandle texFile=Gdx.app.getFiles().getFileHandle(aFilePath, Files.FileType.Internal);
			Texture newTex=new Texture(texFile);
			if(newTex!=null)
			{
				sDictionary.put(aFilePath, newTex);
				result=newTex;
			}
		}
		
		return result;
	}
	
	public static void removeTexture(String aFilePath)
	{
		// Only forgets the entry; disposing that Texture is left to the caller.
		sDictionary.remove(aFilePath);
	}
	
	public static void unloadAll()
	{
		// Textures handed out earlier are disposed here too, so callers must not draw them
		// afterwards.
		for(Texture tex:sDictionary.values())
		{
			tex.dispose();
		}
		sDictionary.clear();
	}
}
