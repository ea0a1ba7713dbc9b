import processing.core.PApplet;

public class rhodonea_1_5 extends PApplet {
/*
Sketch 1.5 Rhodonea rose construction with aligning patern in 'Y' dimention and with rose displacement in 'X' dimention.
size prefactor - not scaling result image
*/

Rose [] roses = new Rose [0];
Rose rose1;
PointAttractor pa1 ;

int k = 1; // size prefactor, controls number of images/screen
int calcSteps = 32; // increase steps to improve rose shape
float scaleFactor = k * 2;  // scale rose size according to minimal triangle size ( distance from midle to convex point [px] )
int xRoses = 0;
int yRoses = 0;
int a = 120;
float h = a * sqrt(3) / 2;  // dist between vertical neibor roses
float aRose = 3;    // rose parameter 'a' in rhodonea equation
int bRose = 3;    // rose parameter 'b' in rhodonea equation (1 ... infinity)
float cAttr = 0; // rose parameter 'c' in rhodonea equation (0 ... infinity)

float distAttr = 0;

int color1 = 0x40;
int xd = 0; // x shift of half image 
 
public void setup() {
  size (960, 600);  
  smooth();
  
  // Integer division: 960 / 1 / 120 + 1 = 9, and the loop runs to x <= xRoses, so 10 columns cover
  // the right edge.
  xRoses = (width - xd * k) / k / a + 1;  // calculate number of x roses
  yRoses = height / k / a +1 ;  // calculate number of y roses
  pa1 = new PointAttractor ( 100, 100, width/2 , 1 , 8);
  
  for (int x= 0; x <= xRoses; x++ ) {
   for (int y = 0; y <= yRoses; y++ ) {
      if (y % 2 == 0) {
         // Each rose sits at a triangle centroid: the apex-down triangle's centre is h/3 below its
         // top edge, the apex-up one's is 2h/3 below it. Odd rows shift by a/2 to match
         // drawTriangles.
         rose1 = new Rose( ( a / 2 + a * x  ) * k , ((h / 3  + h * y) * k) , aRose, bRose, cAttr, calcSteps, color1, scaleFactor, -1 );
         roses = (Rose[]) append(roses, rose1);
         rose1 = new Rose( (a * x ) * k , ((h * 2 / 3 +  h * y) * k) , aRose, bRose, cAttr, calcSteps, color1, scaleFactor, 1 );
         roses = (Rose[]) append(roses, rose1);
      }  else {   
         rose1 = new Rose( (a * x ) * k , ((h / 3  + h * y) * k) , aRose, bRose, cAttr, calcSteps, color1, scaleFactor, -1 );
         roses = (Rose[]) append(roses, rose1);
         rose1 = new Rose( (a / 2 + a * x) * k , ((h * 2 / 3 +  h * y) * k) , aRose, bRose, cAttr, calcSteps, color1, scaleFactor, 1 );
         roses = (Rose[]) append(roses, rose1);
     }
    } 
  } 
}

  public void draw() {
    
    background(0);
  
    stroke(128);   
    
  for (int i = 0; i < roses.length ; i++) {
    // xd is added because construct() draws at xpos + xd, so the distance is taken to the drawn
    // centre.
    distAttr = dist ( roses[i].xpos + xd, roses[i].ypos, mouseX, mouseY); // measure distans from mouse to rose 	
    roses[i].a = aRose;
    roses[i].b = bRose;
   
    // If rAttr drops to 0 or below, this is never true, so the division below never sees a zero
    // radius.
    if  (distAttr < pa1.rAttr ) {
      // c goes linearly from cC at the mouse to cR at the field edge; with rAttr 480, cC 1, cR 8
      // and distance 240, c = 0.5 * (1 - 8) + 8 = 4.5.
      roses[i].c = ( (pa1.rAttr - distAttr )/ pa1.rAttr ) * (pa1.cC - pa1.cR) + pa1.cR ;      
      // Colour is set only inside the field, so a rose keeps its last colour after the mouse
      // leaves.
      roses[i].col = color(0, 128 + 128 * distAttr / pa1.rAttr , 0xff );
    } else {
      roses[i].c = pa1.cR;
    }   
	// rose line width
	strokeWeight(2);
    roses[i].construct();

  }
  stroke(0x20);  // draw tryangles
  drawTriangles();
  }


  
public void drawTriangles(){
  noFill();
  
  for (int i = 0; i <= xRoses; i++) {
    for (int j = 0; j <= yRoses; j++) {
      if (j % 2 == 0) {
        triangle (((a * i) + a) * k + xd, h * j * k, ((a / 2) + a * i) * k + xd, (h * j + h) * k, (a * i) * k + xd, h * j * k);              
      } else {
        triangle (((a * i) + a/2) * k + xd, h * j * k, (a * i) * k + xd, (h * j + h)*k, ((a * i) - a / 2) * k + xd, h * j * k);              
     }
    }
  }        
}
 
 
public void mousePressed() {
    // open/close rose
  if (mouseButton == LEFT) {
    aRose = aRose + 0.5f;
  } else if (mouseButton == RIGHT) {
      aRose = aRose - 0.5f;
    }
  }
  
public void keyPressed() {
  if (key == 'w' || key== '\u0446') 
    bRose++;
  else if (key == 'q' || key == '\u0439' )
    bRose--;
  else if (key == 'a' || key == '\u0444')
   pa1.cR = pa1.cR - 0.5f;
  else if (key == 's' || key == '\u044b' || key == '\u0438' || key == '\u0456')
   pa1.cR = pa1.cR + 0.5f;
  else if (key == 'z' || key == '\u044f')
   pa1.cC = pa1.cC - 0.5f;
  else if (key == 'x' || key == '\u0447')
   pa1.cC = pa1.cC + 0.5f;
  else if (key == 'e' || key == '\u0443')
    pa1.rAttr = pa1.rAttr - 32;
  else if (key == 'r' || key == '\u043A')
    pa1.rAttr = pa1.rAttr + 32;
   else if (key == ' ') {
      println ("finishing movie");
     }
}



class Rose {
  
  float xpos, ypos;  // rose center
  float a,b;  // rhodonea equation parameters
  float c;  //  extra radius
  int steps;  // curve resolution
  int col; // line color 
  float k; 
  float xmir; // x mirror coefficient (1 or -1)

  
  Rose (float xposV, float yposV, float aRose, float bRose, float cRose, 
  int calcStepsV, int col, float k, float xmir) {
    this.xpos = xposV;
    this.ypos = yposV;
    this.a = aRose;
    this.b = bRose;  
    this.c = cRose;
    this.steps = calcStepsV;
    this.col = col;
    this.k = k;  // size prefacator
    this.xmir = xmir; // x mirror coefficient (1 or -1)
  }
 
  public void display() {

  }
  
  public void transform() {

  }
  
  public void construct() {    
    stroke(col);  // rose line color
    
    float r,x,y;
    float [] xPoints = new float [0];
    float [] yPoints = new float [0];

    float theta = 0;

    for (int i=0; i< steps; i++) {
      
      r = a * sin(b * theta) - c;
      x = r * cos (theta);
      y = r * sin (theta);
      xPoints = append (xPoints, x);
      yPoints = append (yPoints, y);
      theta = theta + 2* PI / steps;    
    }      
    noFill();
    beginShape();
    int index = 0;
    // wrap around the ends so the closed curve gets its control points
    for (int i = -1 ; i <= xPoints.length + 1; i++) {
      // Needs at least two points: index 1 is always read. With 32 steps the vertices are 31,
      // 0..31, 0, 1, which is 35 calls.
      index = i;
      if (i == -1) index = xPoints.length-1;
      if (i == xPoints.length)
        index = 0;
      if (i == xPoints.length + 1)
        index = 1; 
 
      // xmir scales both axes, so -1 turns the rose by 180 degrees rather than mirroring only x.
      curveVertex(xPoints[index] * k * xmir + xpos + xd , yPoints[index] * k * xmir + ypos ); 
    }
    endShape();  
  } 
  
}

class PointAttractor {
  int xAttr, yAttr  ; // attractor coordinates
  int rAttr ;  // attractor field radius
  float cC;  // constant of c corection
  float cR; // rate of c correction
  
  PointAttractor (int xAttr, int yAttr, int rAttr, float cC, float cR ) {
    this.xAttr = xAttr;
    this.yAttr = yAttr;  
    this.rAttr = rAttr;
    this.cC = cC;
    this.cR = cR;  
  }
}

public static void main(String[] args) {
  PApplet.main(new String[]{"--bgcolor=#FFFFFF", "rhodonea_1_5"});
}
}
