/*
 * Gives access to one lazily created sender whose native methods pass messages and named
 * parameters, including byte arrays with an explicit size, to the game's native code.
 */
package com.Belsabex.DemolitionInc;

public class NativeMessageSender 
{
	private static NativeMessageSender s_Singleton;
	
	public static NativeMessageSender GetSender()
	{
		if( s_Singleton == null )
			s_Singleton = new NativeMessageSender();
		
		return s_Singleton;
	}

	
    public native void SendMessage(String sMessage);

    public native void SendParam(String sParamName, String sParamValue);
    public native void SendArrayParam(String sParamName, byte[] aData, int size);

}
