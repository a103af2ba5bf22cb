package com.dratalio.bubblelevel;

/*
 Ring buffer of doubles that keeps a running sum. Does not check for under or overflow.
*/
public class RingBuffer {
   
   private double[] data;
   private int first;      // Index of the newest element.
   private int last;       // Index of the oldest element.
   private int size;       // Number of elements in the queue.
   private int capacity;   // Maximum number of items in data[].
   private double sum = 0;          // Sum of items in the buffer

   
   
   // Create a buffer with a given maximum size.
   public RingBuffer(int number) {
      data = new double[number];
      size = 0;
      capacity = number;
      first = 0;
      last = 0;
   }
   
   /**
    * The first value goes to slot 0 and resets the sum. When full, the oldest value is subtracted
    * before a slot is overwritten. E.g. capacity 3 holding 1, 2, 3 (sum 6): put 4 gives 2, 3, 4,
    * sum 9, average 3.
    */
   public void put(double d) {
       if (size == 0) {
           data[0]=d;
           sum = d;
       } else {
           if (size == capacity) {
               sum -= data[last];
           }
           sum += d;
           nextFirst();
           data[first] = d;
       }       
       if (size < capacity) {
           size++;
       }
   }
   
   public double get(int ndx) {
       // ndx starts from 0 - oldest element
       // ndx maxVal = size-1 - the newest element       
       int i = last + ndx;
       if (i >= size) {
           i = last + ndx - size;
       }      
       return data[i];
   }
   
   public int length() {      
       return size;
   }
   
   public boolean isEmpty() {
       return length() == 0;
   }
   
   private boolean isFull() {
       return size == capacity;
   }
   
   /**
    * Advances the newest index and wraps it to 0; once full, the oldest index stays one slot ahead
    * of it.
    */
   private void nextFirst() {
       if (isFull()) {
           if (first == size-1) {
               first = 0;
               last = 1;
           } else if (first == size-2) {
               first++;
               last = 0;
           } else {
               first++;
               last++;
           }
       } else first++;
   }
   
   /**
    * Average of the elements in the ring buffer
    * @return average
    */
   public double average() {
       // An empty buffer averages to 0.0 rather than dividing by zero.
       if (size == 0) return 0.0;
       return (sum / size);
   }
   
   /**
    * Sum of the elements in the ring buffer
    * @return sum
    */
   public double getSum() {
       return sum;
   }
}
