package app.ui.adapter;

/**
 * 根据移动平均算法
 **/
public class MovingAverage {
    private int count;
    private int average;
    private int[] window;
    private int index;

    public MovingAverage(int size) {
        this.window = new int[size];
        this.average = 0;
        this.index = 0;
        this.count = 0;
    }

    public int getAverage() {
        return average;
    }

    /**
     * The first value fills the whole window, so the average starts at that value instead of
     * climbing from zero. Each step divides in integers, so with size 4 and average 10, adding 13
     * gives (13-10)/4 = 0 and the average stays 10.
     */
    public void add(int number) {
        if (count++ == 0)
            fill(number);

        int leftover = window[index];
        average += (number - leftover) / window.length;
        window[index] = number;
        index = nextIndex(index);
    }

    private void fill(int number) {
        for (int i = 0; i < window.length; i++)
            window[i] = number;
        average = number;
    }

    private int nextIndex(int index) {
        return ((index + 1) >= window.length) ? 0 : index + 1;
    }
}
