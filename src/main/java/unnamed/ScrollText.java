/*
 * Draws an array of paragraphs inside a box, wrapping character by character and scrolling by
 * whole lines. drawBox() calls drawWrapped(), which sets visibleLines, overflow and totalLines.
 * onKey() reads those fields to move scrollOffset, so keys do nothing until a first draw has run,
 * and a new offset shows on the next drawBox().
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class ScrollText 
{
    private int visibleLines = 0;
    private int scrollOffset = 0; // 滚动偏移量（行数）
    private boolean overflow = false; // 是否内容溢出
    private int totalLines = 0; // 总行数
    private String[] lines = null;// 文本段落
    private int posX;
    private int posY;
    private int boxWidth;
    private int boxHeight;
	
	
    public ScrollText(String[] lines,int posX, int posY, int boxWidth, int boxHeight)
	{
    	this.posX=posX;
    	this.posY=posY;
    	this.boxWidth=boxWidth;
    	this.boxHeight=boxHeight;
    	this.lines=lines;
    	
    	
	}
	
	
	public final void drawBox(Graphics g) 
	{
		
		
		g.setFont(GameUtil.defaultFont);
		
		drawWrapped(g, lines,posX+10,posY+10,boxWidth,boxHeight);
		
		// 绘制滚动提示
        if (overflow) 
        {
            g.setColor(255,0, 0);
            if (scrollOffset > 0) 
            {
                // 绘制上滚动提示
                g.drawLine(boxWidth / 2, posY - 3 + 5, (boxWidth / 2) - 2, posY - 1 + 5);
                g.drawLine(boxWidth / 2, posY - 3 + 5, (boxWidth / 2) + 2, posY - 1 + 5);
            }
            // totalLines only counts lines reached before drawing stopped, so it grows as the view
            // moves down rather than holding the whole text length.
            if (scrollOffset + visibleLines <= totalLines) 
            {
                // 绘制下滚动提示
                g.drawLine(boxWidth / 2, (posY + boxHeight - 1)+20, (boxWidth / 2) - 2, (posY + boxHeight - 3)+20);
                g.drawLine(boxWidth / 2, (posY + boxHeight - 1)+20, (boxWidth / 2) + 2, (posY + boxHeight - 3)+20);
            }
        }
        
        // Leaves the colour white for whatever is drawn next.
        g.setColor(0xFFFFFF);
		
	}
	
	
	public final void onKey(int code)
	{
		
		switch(code)
		{
			
			case 116:
			case -1: 
			{
				if (overflow && scrollOffset > 0) 
				{
                    scrollOffset--; // 向上滚动
                }
				break;
			}
	
			
			case 98: 
			case -2: 
			{
				if (overflow && scrollOffset + visibleLines <= totalLines) 
				{
					scrollOffset++; // 向下滚动
                }
	
				break;
				
			}
			
		}
	}
	
	
	
	/**
	 * 
	 * 自动换行的文本绘制函数
	 * 
	 * */
	public final void drawWrapped(Graphics g, String[] lines, int x, int y, int width, int height) 
	{
	
		
		Font font = g.getFont(); // 获取设置的字体
		int fontHeight = font.getHeight();
		visibleLines = height / fontHeight; // 计算可见行数
		int lineCount = 0;
		int currentX = 0;

		//逐段绘制

		for (int i = 0; i < lines.length; i++) 
		{
			currentX = x;

			// 遍历当前段落的每一个字符
			for (int j = 0; j < lines[i].length(); j++) 
			{
				int charWidth = font.charWidth(lines[i].charAt(j));// 获取当前字符的宽度

				// 如果当前字符超出了指定的宽度，则换行
				if (currentX + charWidth > width) 
				{
					lineCount++;
                    // This break only leaves the character loop; the paragraph-end check below
                    // then ends the outer loop, since lineCount only rises.
                    if (lineCount - scrollOffset >= visibleLines) 
                    {
                        overflow = true;
                        break;
                    }
                    
					currentX = x;

				}

				 // Lines above the scroll offset are measured but not drawn, so wrapping stays the
				 // same at any offset.
				 if (lineCount - scrollOffset >= 0 ) 
				 {
	                
	    				g.drawChar(lines[i].charAt(j), currentX, y + (lineCount - scrollOffset) * fontHeight, Graphics.LEFT | Graphics.TOP);
					
				}
				 
				
				// 横向移动
				currentX += charWidth;

			}

			// 每一段落结束后换行
			lineCount++;
            if (lineCount - scrollOffset >= visibleLines) 
            {
                overflow = true;
                break;
            }
            
		}

		
		// 更新总行数
        if (lineCount > totalLines) 
        {
            // Keeps the largest count seen across draws.
            totalLines = lineCount;
        }
	}

	
}
