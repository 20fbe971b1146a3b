package com.dalsalio.guiffyid;

import java.awt.Color;
import java.awt.image.BufferedImage;

/**
 * Dalsalio Image Diff implements all of the methods needed to do image processing and
 * compare two images to look for the differences between them.
 */
  public class DalsalioImageDiff
  {

      public static final Color PURPLE = new Color(72, 0, 72);
      public static final Color DARKRED = new Color(102, 0, 0);
      public static final Color PINK = new Color(255, 102, 102);
      public static final Color PALEPINK = new Color(255, 204, 204);

      public int threshVal = 0;
      public String filterVal = "B&W"; //B&W, S, or H
      public boolean showOvVal = false;

      public double diffPct;  //pct  of total pixels exceeding threshold
      public double colorPct; //pct of total color change

      public DalsalioImageDiff()
      {
      }

      /**
       * Counts pixels whose summed RGB difference exceeds the threshold and paints them into
       * differenceImage; the alpha channel is ignored.
       */
      public void imageDiff(BufferedImage firstImage, 
                            BufferedImage secondImage,
                            BufferedImage differenceImage)
      {
          int theWidth = firstImage.getWidth(null);
          int imageTwoWidth = secondImage.getWidth(null);
          int theHeight = firstImage.getHeight(null);
          int imageTwoHeight = secondImage.getHeight(null);

          // If images have different dimensions (should have been previously
          // addressed by caller) just use the smaller dimensions so the
          // pixel access stays within bounds.

          // Threshold is a percentage of the maximum summed RGB difference (255*3).

          if (imageTwoWidth < theWidth)
              theWidth = imageTwoWidth;
          if (imageTwoHeight < theHeight)
              theHeight = imageTwoHeight;

          long colorDiff = 0;
          long pixelDiff = 0;
          long pixelColorDiff = 0;

          long differenceLimit = 0;
          // The threshold is a percentage of 765, the largest possible summed difference; the cast
          // truncates, so 33% gives 252.
          double percentOfColorMax = (threshVal/100.0) * (255.0*3.0);
          differenceLimit = (long)percentOfColorMax;

          // Band limits for shading the summed difference (0-765); a pixel above 688 gets the
          // brightest band.
          long ldiff1 = 252;
          long ldiff2 = 504;
          long ldiff3 = 688;

          // x walks rows and y walks columns, so getRGB(y, x) is (column, row).
          for (int x=0; x < theHeight; x++)
          {
              for (int y=0; y < theWidth; y++)
              {
                  int imageOnePixel = firstImage.getRGB(y,x);
                  int imageTwoPixel = secondImage.getRGB(y,x);

                  int red1 = (imageOnePixel >> 16) & 0xff;
                  int green1 = (imageOnePixel >> 8) & 0xff;
                  int blue1 = imageOnePixel & 0xff;

                  int red2 = (imageTwoPixel >> 16) & 0xff;
                  int green2 = (imageTwoPixel >> 8) & 0xff;
                  int blue2 = imageTwoPixel & 0xff;

                  long redDiff = Math.abs(red1 - red2);
                  long greenDiff = Math.abs(green1 - green2);
                  long blueDiff = Math.abs(blue1 - blue2);
                  pixelColorDiff = redDiff + greenDiff + blueDiff;
                  if (pixelColorDiff > differenceLimit)
                  {
                      colorDiff += 1;
                      pixelDiff += redDiff + greenDiff + blueDiff;
                      if( filterVal.startsWith("B") )
                      {
                         if ( !showOvVal )
                            differenceImage.setRGB(y, x, Color.WHITE.getRGB()); 
                         else 
                             differenceImage.setRGB(y, x, Color.RED.getRGB());
                     }
                    else if( filterVal.startsWith("S") )
                    {
                         if ( showOvVal )
                         {
                             if (pixelColorDiff > ldiff3)
                                 differenceImage.setRGB(y, x, PALEPINK.getRGB());
                             else if (pixelColorDiff > ldiff2)
                                    differenceImage.setRGB(y, x, PINK.getRGB());
                             else if (pixelColorDiff > ldiff1)
                                    differenceImage.setRGB(y, x, Color.RED.getRGB());
                             else  
                                    differenceImage.setRGB(y, x, DARKRED.getRGB());
                         }
                         else
                         {  
                             if (pixelColorDiff > ldiff3)
                                differenceImage.setRGB(y, x, Color.WHITE.getRGB());

                             else if (pixelColorDiff > ldiff2)
                                   differenceImage.setRGB(y, x, Color.LIGHT_GRAY.getRGB());

                             else if (pixelColorDiff > ldiff1)
                                   differenceImage.setRGB(y, x, Color.GRAY.getRGB());

                             else 
                                differenceImage.setRGB(y, x, Color.DARK_GRAY.getRGB());
                         }
                    }
                    else if( filterVal.startsWith("H") )
                    {
                               if (pixelColorDiff > ldiff3)
                               differenceImage.setRGB(y, x, Color.YELLOW.getRGB());
                           else if (pixelColorDiff > ldiff2)
                               differenceImage.setRGB(y, x, Color.ORANGE.getRGB());
                           else if (pixelColorDiff > ldiff1)
                               differenceImage.setRGB(y, x, Color.RED.getRGB());
                           else differenceImage.setRGB(y, x, PURPLE.getRGB());
                    } // end of H filter
                    
                } // end of threshold check and pixelDiff filtering
              } //end of column loop
          } // end of row loop

          // Now calculate the percentage of different pixels that we will
          // output as a metric value

          // Both counts span only the shared area, so 30 changed pixels in 100x10 give 3.0.
          this.diffPct = ((double)colorDiff/(double)(theHeight * theWidth)) * 100.0;

          // Now calculate the the average percent of color change across all
          // pixels

          long clp = theWidth * theHeight * 3;
          double percentOfDiffAvg = ((double)pixelDiff/(double)clp);
          // Average per-channel difference as a fraction of 255, averaged over all pixels, so
          // unchanged pixels pull it down.
          this.colorPct = percentOfDiffAvg / 255 * 100;

          return;
      }

/**
 * Generate a grayscale luminosity version of an image.
 * 
 * @param img The image to generate a background image for.
 * @return The new grayscale luminosity image of the original.
 */
  public BufferedImage luminosity(BufferedImage img)
  {
	    // A custom type (0) can't be created again, so such an image gets a plain RGB copy, or
	    // ARGB when it has alpha.
	    BufferedImage outputImage = new BufferedImage(img.getWidth(), img
	            .getHeight(), img.getType() != BufferedImage.TYPE_CUSTOM ? img.getType()
	            : img.getColorModel().hasAlpha() ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);

	    for (int i = 0; i < img.getWidth(); i++)
	    {
	        for (int j = 0; j < img.getHeight(); j++)
	        {
	            int a = new Color(img.getRGB(i, j), true).getAlpha();
	            // Weighted sum of red, green and blue, greenest heaviest; the weights add up to 1.
	            int lum = (int) Math.round(0.21 * new Color(img.getRGB(i, j)).getRed() +
	                                       0.72 * new Color(img.getRGB(i, j)).getGreen() +
	                                       0.07 * new Color(img.getRGB(i, j)).getBlue());

	            outputImage.setRGB(i, j, colorToRGB(a, lum, lum, lum));
	        }
	    }

	    return outputImage;
	}

	  /**
	   * Utility method used by luminosity().
	   */
	private int colorToRGB(int alpha, int red, int green, int blue)
	{
	    int newPixel = 0;
	    // Packs the channels as ARGB, one byte each; values over 255 would spill into the next
	    // channel.
	    newPixel += alpha;
	    newPixel = newPixel << 8;
	    newPixel += red; newPixel = newPixel << 8;
	    newPixel += green;
	    newPixel = newPixel << 8;
	    newPixel += blue;
	    return newPixel;
	}

}
