/*
 * Reads message strings from msg bank assets and draws window frames tiled from 12-pixel pieces of
 * image 15. loadMessage picks a bank and entry from the message ID and returns null on any
 * failure. drawFrame assumes imageLoader and graphics are set.
 */
package com.dalrevan.SangoBig2_Lite;

import android.content.res.AssetManager;

import app.game.BitmapHolder;
import app.game.FrameCounter;
import app.game.GlCanvas;
import app.game.TouchInput;

import java.io.InputStream;

final class TextPanel2 {
	static GlCanvas graphics;
	static FrameCounter frameCounter;
	static SpriteCache imageLoader;
	static int[] frameColors=new int[]{16777215,0,15728640,15790320,15790320,0,0,0,0,0};
	static int[] cornerColors=new int[]{2032004,0,0,820480,1776,13369344,0,0,0};
	int width;
	int height;
	String title;
	String text;
	short textX;
	short textY;
	int selectedIndex;
	int itemCount;
	int lineCount;
	int lineHeight;
	int scrollOffset;
	int marginX;
	int marginY;
	int padding;
	int fontSize;
	int flags;
	int columns;
	int rows;
	int color;
	int stateFlags;
	int offsetY;
	short tileWidth;
	short tileHeight;
	static StringBuffer buffer=new StringBuffer();

	/**
	 * Bank msg<(id >> 7) + 1>.bin holds a 2-byte offset count, that many 2-byte offsets, then the
	 * text; entry id & 127 spans from its offset to the next one, counted from the end of the
	 * table. The stream is opened twice: once for the table, once to skip straight to the message.
	 */
	static String loadMessage(int messageId){
		String result=null;
		byte[] offsetBuffer=new byte[2];
		
		try{
			AssetManager assets=GameRenderer.gameActivity.getAssets();
			int fileId=(messageId>>7)+1;
			InputStream input=assets.open("msg"+fileId+".bin");
			int offset=0;
			do{
				try{
					// Each read loop repeats until the buffer is full, the stream ends or a read
					// throws.
					int bytesRead=input.read(offsetBuffer, offset, 2-offset);
					offset+=bytesRead;
					if(bytesRead==-1){
						break;
					}
				}catch(Exception e){
					break;
				}
			}while(offset < 2);
			short[] offsets=new short[TouchInput.readShort(0, offsetBuffer)];
			offsetBuffer=new byte[offsets.length*2];
			offset=0;
			do{
				try{
					int bytesRead=input.read(offsetBuffer, offset, offsetBuffer.length-offset);
					offset+=bytesRead;
					if(bytesRead==-1){
						break;
					}
				}catch(Exception e){
					break;
				}
			}while(offset < offsetBuffer.length);
			for(int i=0;i<offsets.length;i++){
				offsets[i]=TouchInput.readShort(i*2, offsetBuffer);
			}
			input.close();
			input=GameRenderer.gameActivity.getAssets().open("msg"+fileId+".bin");
			// Example: 129 offsets make a 260-byte header, so the message starts at 260 plus its
			// offset.
			long bytesToSkip=(short)(offsets.length*2+2)+offsets[messageId&127];
			do{
				try{
					long skipped=input.skip(bytesToSkip);
					if(skipped >= bytesToSkip){
						break;
					}
					bytesToSkip-=skipped;
				}catch(Exception e){
					break;
				}
			}while(bytesToSkip > 0L);
			int messageLength=offsets[(messageId&127)+1]-offsets[messageId&127];
			byte[] messageBytes=new byte[messageLength];
			offset=0;
			do{
				try{
					int bytesRead=input.read(messageBytes, offset, messageLength-offset);
					offset+=bytesRead;
					if(bytesRead==-1){
						break;
					}
				}catch(Exception e){
					break;
				}
			}while(offset < messageLength);
			input.close();
			result=TouchInput.decodeUtf8(messageBytes);
		}catch(Exception e){
		}
		
		return result;
	}

	/**
	 * Width and height are counted in 12-pixel tiles; flag 8 skips drawing entirely. Frames 0 to 7
	 * of image 15 give corners and edges, and the interior repeats the 12-pixel region at x 40.
	 */
	static void drawFrame(int x,int y,int width,int height,int flags){
		if((flags&8)==0){
			BitmapHolder image=imageLoader.getImage(15);
			if(image!=null){
				// Example: x 10 and width 5 put the right column at 10 + 4 * 12 = 58.
				int rightX=width-1;
				rightX=x+rightX*12;
				int bottomY=height-1;
				bottomY=y+bottomY*12;
				graphics.drawFrame(image,0,x,y);
				graphics.drawFrame(image,2,rightX,y);
				graphics.drawFrame(image,5,x,bottomY);
				graphics.drawFrame(image,7,rightX,bottomY);
				int tileX=x+12;
				for(int i=1;i<width-1;i++){
					graphics.drawFrame(image,1,tileX,y);
					graphics.drawFrame(image,6,tileX,bottomY);
					tileX+=12;
				}
				int tileY=y+12;
				for(int i=1;i<height-1;i++){
					graphics.drawFrame(image,3,x,tileY);
					graphics.drawFrame(image,4,rightX,tileY);
					tileY+=12;
				}
				tileY=y+12;
				for(int row=1;row<height-1;row++){
					int column=x+12;
					for(int col=1;col<width-1;col++){
						graphics.drawRegion(image,40,0,12,12,column,tileY,0);
						column+=12;
					}
					tileY+=12;
				}
				// Flag 1 adds a marker from image 46 at the bottom-right corner; (ticks & 3) >> 1
				// bobs it by 0, 0, 1, 1 pixels.
				if((flags&1)!=0){
					image=imageLoader.getImage(46);
					graphics.drawSubImage(image,17,0,17,17,rightX-17,bottomY+((FrameCounter.ticks&3)>>1));
				}
			}
		}
	}
}
